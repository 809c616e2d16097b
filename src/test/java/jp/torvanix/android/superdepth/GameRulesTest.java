package jp.torvanix.android.superdepth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on, through the game's own classes with no game thread running. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	@Test
	public void shortRankingReplyFillsTheRestWithPlaceholders() {
		GameBase g = new GameBase();
		assertEquals(0, g.net_result(1, "0,key1,1234,2,0,41422020,2026,12,3,0".getBytes()));
		assertTrue(g.get_rank_nth(0), g.get_rank_nth(0).endsWith(" 001234 02     AB   26/12/03"));
		for (int i = 1; i < 100; i++) {
			assertTrue(g.get_rank_nth(i).endsWith(" 000000 00 -------- 11/01/01"));
		}
	}
}
