/*
 * Tests the ranking against a server reached over HTTP. Scores are posted directly with the regist
 * and name commands, or a game is played to its end with a set score. The checks then cover which
 * scene follows, what rows the game's table in GameInstance.m_onlyone shows, and what the server's
 * record holds.
 */
package jp.torvanix.android.superdepth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class RankingTest extends GameTestBase {
	private static final String URL_BASE = "http://ranking.example/special/depth/original/";

	private static String http(String query) throws Exception {
		try (InputStream in = new URL(URL_BASE + query).openStream()) {
			return new String(in.readAllBytes());
		}
	}

	/**
	 * Returns the index of the first of the 100 rows that contains s, or -1 when none does.
	 */
	private static int rowWith(String s) {
		for (int i = 0; i < 100; i++) {
			if (GameInstance.m_onlyone.get_rank_nth(i).contains(s)) return i;
		}
		return -1;
	}

	/** Loses the last ship with the given score, from the first stage. */
	private void loseWith(int score) {
		toTitle();
		startGame(0);
		GameInstance.Score = score;
		GameInstance.Ship = 1;
		// With one ship left, Dead 0 for slot 0 loses it, so the run ends with the set score.
		GameInstance.Dead[0] = 0;
	}

	@Test
	public void logoReadFillsTheTableFromTheServer() throws Exception {
		String reply = http("?cmd=regist&score=876543&level=7&miss=0&mode=0&lkey=x");
		// The second comma field of the regist reply is the key the name command needs.
		http("?cmd=name&rkey=" + reply.split(",")[1] + "&name=5a6f6e6520202020");
		// Relaunching makes the logo read the table again, which now holds the new row.
		m_ctl.pause().stop().destroy();
		m_ctl = Robolectric.buildActivity(SuperDepth.class).setup();
		m_act = m_ctl.get();
		await("row read", () -> rowWith("876543 07 Zone") >= 0);
	}

	@Test
	public void rankingScoreLeadsToNameEntryAndTheNameIsSent() throws Exception {
		loseWith(999999);
		await("name entry", () -> GameInstance.m_scene == GameInstance.SCN_NAMEIN);
		int idx = GameInstance.m_onlyone.get_rank_idx();
		assertTrue(idx >= 0 && idx < 100);
		await("name entry track", () -> playing(lastPlayer()) && lastPlayer().isLooping());
		// Each Z enters the letter under the cursor, and these two give the name the row is
		// checked for.
		press(KeyEvent.KEYCODE_Z);
		press(KeyEvent.KEYCODE_Z);
		// up from the first row and left from the first column land on Exit
		press(KeyEvent.KEYCODE_DPAD_UP);
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		press(KeyEvent.KEYCODE_Z);
		await("title", () -> GameInstance.m_scene == GameInstance.SCN_OPENING);
		assertTrue(GameInstance.m_onlyone.get_rank_nth(idx).contains("999999 01 aa      "));
		// The server's record holds the score, level 1, miss 0 and the name field as the game sent
		// it.
		assertTrue(http("?cmd=record").contains(",999999,1,0,6161202020202020,"));
	}

	@Test
	public void eleventhPlaceSeesItsOwnRowInNameEntry() throws Exception {
		// ten scores above the one to come
		int rank;
		// Registers scores above the coming one until the reply's first field is 9 or more, so the
		// later 999990 lands at index 10.
		do {
			rank = Integer.parseInt(http("?cmd=regist&score=999995&level=1&miss=0&mode=0&lkey=x").split(",")[0]);
		} while (rank < 9);
		loseWith(999990);
		await("name entry", () -> GameInstance.m_scene == GameInstance.SCN_NAMEIN
			&& (int) ReflectionHelpers.getField(GameInstance.m_record, "m_disp_text") >= 0);
		assertEquals(10, GameInstance.m_onlyone.get_rank_idx());
		// the top row shown, of the ten
		int top = (int) ReflectionHelpers.getField(GameInstance.m_record, "m_disp_text") / 16;
		assertTrue(top <= 10 && 10 < top + 10);
	}

	@Test
	public void scoreOutOfTheTopHundredLeadsToTheResult() throws Exception {
		// A hundred scores of 500000 fill the table, so a score of 10 ranks at index 100 or past
		// it.
		for (int i = 0; i < 100; i++) http("?cmd=regist&score=500000&level=1&miss=0&mode=0&lkey=x");
		loseWith(10);
		await("result", () -> GameInstance.m_scene == GameInstance.SCN_RESULT);
		assertTrue(GameInstance.m_onlyone.get_rank_idx() >= 100);
	}
}
