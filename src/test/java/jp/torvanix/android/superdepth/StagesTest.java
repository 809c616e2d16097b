package jp.torvanix.android.superdepth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import jp.torvanix.android.superdepth.stubs.StubDevice;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Stages, the ending and the debug overlay, reached by setting the game's own statics. */
public class StagesTest extends GameTestBase {
	@After
	public void noDebug() {
		// DEBUG_MODE is static and would carry over into later tests.
		GameInstance.DEBUG_MODE = 0;
	}

	@Test
	public void clearedDeepLeadsThroughItsTransitionToTheSky() {
		// invincible, so the ship stays in play
		GameInstance.DEBUG_MODE = 1;
		toTitle();
		startGame(0);
		// the kills the stage asks for are done: it clears once its enemies have left
		ReflectionHelpers.setStaticField(GameDeep.class, "deadsum", 1000);
		await("transition", () -> GameInstance.m_scene == GameInstance.SCN_DEEP2SKY);
		// Stage is already 2 during the transition.
		assertEquals(2, GameInstance.Stage);
		await("sky", () -> GameInstance.m_scene == GameInstance.SCN_SKY);
	}

	@Test
	public void stageTwelvesBossLeadsToTheEndingCastAndStageOne() {
		// Debug mode 12 starts play at stage 12; the two Enters below take Game Start with the
		// first control mode.
		GameInstance.DEBUG_MODE = 12;
		toTitle();
		press(KeyEvent.KEYCODE_ENTER);
		press(KeyEvent.KEYCODE_ENTER);
		await("boss", () -> GameInstance.m_scene == GameInstance.SCN_BOSS && playing(lastPlayer()));
		int ships = GameInstance.Ship;
		// the boss's core has taken its 20 hits
		ReflectionHelpers.setStaticField(GameBoss.class, "cnt0", 20);
		await("ending", () -> GameInstance.m_scene == GameInstance.SCN_ENDING);
		int score = GameInstance.Score;
		assertTrue(score > 0);
		// waitFor is used rather than await, for limits longer than LIMIT; the assert below then
		// fails with the scene.
		StubDevice.waitFor(() -> GameInstance.m_scene == GameInstance.SCN_ENDCAST, 60000);
		assertEquals(GameInstance.SCN_ENDCAST, GameInstance.m_scene);
		StubDevice.waitFor(() -> GameInstance.m_scene == GameInstance.SCN_DEEP, 180000);
		assertEquals(GameInstance.SCN_DEEP, GameInstance.m_scene);
		assertEquals(1, GameInstance.Stage);
		// Score and ships carry through the ending into stage 1.
		assertEquals(score, GameInstance.Score);
		assertEquals(ships, GameInstance.Ship);
	}

	/**
	 * Each pad key is entered as a tap followed by Menu.
	 */
	private void tapThenMenu(float x, float y) {
		StubDevice.touch(m_act, MotionEvent.ACTION_DOWN, x, y);
		StubDevice.run(80);
		StubDevice.touch(m_act, MotionEvent.ACTION_UP, x, y);
		press(KeyEvent.KEYCODE_MENU);
	}

	@Test
	public void padKeysThenMenuTurnTheDebugOverlayOn() {
		toTitle();
		startGame(0);
		SuperDepthView v = (SuperDepthView) m_act.findViewById(R.id.sdview);
		// the cross is centred at (704, 384), Z and X either side of (96, 384)
		float[][] seq = {{704, 320}, {704, 320}, {704, 448}, {704, 448}, {640, 384}, {768, 384},
			{640, 384}, {768, 384}, {160, 384}, {32, 384}};
		for (float[] p : seq) tapThenMenu(p[0], p[1]);
		// m_debug_mode counts the keys matched so far: 10 after the whole sequence.
		assertEquals(10, (int) ReflectionHelpers.getField(v, "m_debug_mode"));
		// one wrong key starts the sequence again
		tapThenMenu(704, 320);
		assertEquals(0, (int) ReflectionHelpers.getField(v, "m_debug_mode"));
	}
}
