package jp.torvanix.android.superdepth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The rules the jobs rest on, through the game's own classes with no game thread running. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	/**
	 * One instance serves every test; the state it acts on is GameInstance's statics, and reset()
	 * puts those back.
	 */
	private final GameInstance m_game = new GameInstance();

	/**
	 * These statics outlive a test, so the ones that change later tests' scenes, sound or debug
	 * start are restored.
	 */
	@After
	public void reset() {
		GameInstance.DEBUG_MODE = 0;
		GameInstance.m_fade_scene = -1;
		GameInstance.m_next_scene = -1;
		GameInstance.m_sound_on = 1;
	}

	/** Steps the stage as a cleared stage (opt) does; returns the scene changed to, or faded to. */
	private int step(int stage, int opt) {
		GameInstance.Stage = stage;
		// Both are cleared so the result shows only what this game_scene call set.
		GameInstance.m_fade_scene = GameInstance.m_next_scene = -1;
		GameInstance.m_scene = -1;
		m_game.game_scene(opt);
		// Adding 100 tells a queued fade (m_next_scene) apart from a direct change of m_scene, so
		// scene numbers must stay under 100.
		return GameInstance.m_next_scene >= 0 ? 100 + GameInstance.m_next_scene : GameInstance.m_scene;
	}

	@Test
	public void stagesStepThroughTheAreasAndWrapAfterTwelve() {
		// Score and ships are set here so the wrap past stage 12 can show that both are kept.
		GameInstance.Score = 1234;
		GameInstance.Ship = 2;
		assertEquals(GameInstance.SCN_DEEP2SKY, step(1, GameInstance.MODE_NEXT));
		assertEquals(2, GameInstance.Stage_mode);
		assertEquals(GameInstance.SCN_SKY2SPACE, step(2, GameInstance.MODE_NEXT));
		assertEquals(GameInstance.SCN_SPACE2BOSS, step(3, GameInstance.MODE_NEXT));
		// a beaten boss fades to the next deep stage
		assertEquals(100 + GameInstance.SCN_DEEP, step(4, GameInstance.MODE_DEST));
		assertEquals(5, GameInstance.Stage);
		// a lost ship with ships left fades back into the same stage
		assertEquals(100 + GameInstance.SCN_SKY, step(6, GameInstance.MODE_DEAD));
		assertEquals(6, GameInstance.Stage);
		// past stage 12 play goes on from stage 1, score and ships kept
		assertEquals(100 + GameInstance.SCN_DEEP, step(12, GameInstance.MODE_NEXT));
		assertEquals(1, GameInstance.Stage);
		assertEquals(1234, GameInstance.Score);
		assertEquals(2, GameInstance.Ship);
	}

	@Test
	public void startResetsTheRunAndDebugModeStartsAtItsStage() {
		GameInstance.Score = 99;
		GameInstance.Init_stage = 1;
		GameInstance.Init_ship = 3;
		// MODE_INIT ignores the stage passed in (7) and starts at Init_stage, with Init_ship ships
		// and score 0.
		assertEquals(100 + GameInstance.SCN_DEEP, step(7, GameInstance.MODE_INIT));
		assertEquals(1, GameInstance.Stage);
		assertEquals(0, GameInstance.Score);
		assertEquals(3, GameInstance.Ship);
		// With a nonzero DEBUG_MODE, MODE_INIT starts at that stage; stage 7 opens on the
		// sky-to-space transition.
		GameInstance.DEBUG_MODE = 7;
		assertEquals(GameInstance.SCN_SKY2SPACE, step(1, GameInstance.MODE_INIT));
		assertEquals(7, GameInstance.Stage);
	}

	/**
	 * Sets the speed, bombs, upgrades and ships that select_item and effect_item read.
	 */
	private static void gear(int speed, int bombs, int power, int threeWay, int ships) {
		GameInstance.Vmax[0] = speed;
		GameInstance.Mybomb = bombs;
		GameInstance.Mypower = power;
		GameInstance.My3way = threeWay;
		GameInstance.Ship = ships;
	}

	/** The item kinds select_item gives over many picks. */
	private Set<Integer> picks() {
		Set<Integer> s = new TreeSet<>();
		// After 400 picks, a kind that never shows up is taken to be excluded, so this count must
		// stay high.
		for (int i = 0; i < 400; i++) {
			m_game.select_item();
			s.add(GameInstance.Imode);
		}
		return s;
	}

	@Test
	public void selectItemFollowsWhatTheShipLacks() {
		// Kinds 1 and 6 only when 16 bombs are held; kinds 2 and 6 only at speed 16.
		gear(4, 16, 0, 0, 1);
		assertEquals(Set.of(1, 6), picks());
		gear(16, 4, 0, 0, 1);
		assertEquals(Set.of(2, 6), picks());
		// with neither upgrade held there is no 4; with both, no 3, 5 or extra ship past two
		gear(16, 16, 0, 0, 1);
		assertEquals(Set.of(1, 2, 3, 5, 6, 7), picks());
		gear(16, 16, 1, 1, 3);
		assertEquals(Set.of(1, 2, 4, 6), picks());
	}

	private void effect(int item) {
		GameInstance.Imode = item;
		m_game.effect_item();
	}

	@Test
	public void effectItemKeepsItsLimits() {
		GameInstance.Stage_mode = 2;
		gear(14, 15, 0, 1, 1);
		// Two speed items take 14 to 16.
		effect(1);
		effect(1);
		assertEquals(16, GameInstance.Vmax[0]);
		effect(2);
		assertEquals(GameInstance.BOMBMAX, GameInstance.Mybomb);
		// Kind 5 leaves 15 bombs as they are, but takes 14 to 16.
		GameInstance.Mybomb = 15;
		effect(5);
		assertEquals(15, GameInstance.Mybomb);
		GameInstance.Mybomb = 14;
		effect(5);
		assertEquals(16, GameInstance.Mybomb);
		// Kind 6 sets speed to 10 from 16; kind 7 then adds a ship, 1 to 2.
		effect(6);
		assertEquals(10, GameInstance.Vmax[0]);
		effect(7);
		assertEquals(2, GameInstance.Ship);
	}

	/** Sets enemy slot i as alive (Dead 10) at (x, y). */
	private static void enemy(int i, int kind, int x, int y, int vx) {
		GameInstance.Kind[i] = kind;
		GameInstance.X[i] = x;
		GameInstance.Y[i] = y;
		GameInstance.Vx[i] = vx;
		GameInstance.Vy[i] = 0;
		GameInstance.Dead[i] = 10;
	}

	/** The flash's kills in s with slot 1 out of play at y1, slot 2 on screen, the rest parked. */
	private static int flashKills(GameInstance s, int y1) {
		// Every slot is parked at y -32 first, so that only slots 1 and 2 are placed where the
		// test means.
		for (int i = 1; i < 16; i++) enemy(i, 1, 300, -32, 0);
		enemy(1, 1, 300, y1, 0);
		enemy(2, 1, 300, 100, 0);
		// Zeroed so the count holds only this flash's kills.
		ReflectionHelpers.setStaticField(s.getClass(), "deadsum", 0);
		s.tickflash(new CommonFunc(null, null, null, null), 0);
		return (int) ReflectionHelpers.getStaticField(s.getClass(), "deadsum");
	}

	@Test
	public void flashKillsOnlyEnemiesInPlay() {
		GameInstance.m_sound_on = 0;
		GameInstance.Mybomb = 4;
		GameInstance.Stage_mode = 2;
		// one that has drifted on above the top of the sky
		assertEquals(1, flashKills(GameInstance.m_stgSKY, -40));
		GameInstance.Stage_mode = 3;
		// one that has left space at the bottom
		assertEquals(1, flashKills(GameInstance.m_stgSPACE, 360));
	}

	@Test
	public void deepEnemySpawnedOnTheRightStaysInPlay() {
		GameInstance.m_sound_on = 0;
		GameInstance.Stage = GameInstance.Past_stage = 1;
		GameInstance.Stage_mode = 1;
		GameInstance.m_scene = GameInstance.SCN_DEEP;
		GameInstance.m_key_state = 0;
		GameInstance.m_gamePause = 0;
		GameInstance.Enemy = 9;
		GameInstance.m_stgDEEP.init();
		// a diver (kind 3) just spawned at the right, as its spawn places it
		enemy(1, 3, 928, 64, -16);
		GameInstance.m_stgDEEP.tickframe(new CommonFunc(null, null, null, null));
		assertEquals(64, GameInstance.Y[1]);
		assertEquals(912, GameInstance.X[1]);
	}

	@Test
	public void shortRankingReplyFillsTheRestWithPlaceholders() {
		GameBase g = new GameBase();
		// A reply with one row returns 0; get_rank_nth still gives all 100 rows, those the reply
		// lacks as placeholders.
		assertEquals(0, g.net_result(1, "0,key1,1234,2,0,41422020,2026,12,3,0".getBytes()));
		assertTrue(g.get_rank_nth(0), g.get_rank_nth(0).endsWith(" 001234 02     AB   26/12/03"));
		for (int i = 1; i < 100; i++) {
			assertTrue(g.get_rank_nth(i).endsWith(" 000000 00 -------- 11/01/01"));
		}
	}
}
