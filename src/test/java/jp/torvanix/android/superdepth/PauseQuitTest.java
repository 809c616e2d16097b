/*
 * Checks Back's pause on the title and in a stage. Back pauses and stops the track, X resumes, and
 * Q closes the activity from the title but returns to the title from a stage. A second Back on the
 * title closes the activity.
 */
package jp.torvanix.android.superdepth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;

import org.junit.Test;

public class PauseQuitTest extends GameTestBase {
	@Test
	public void backPausesTheTitleAndQCloses() {
		toTitle();
		press(KeyEvent.KEYCODE_BACK);
		assertEquals(1, GameInstance.m_gamePause);
		assertFalse(playing(lastPlayer()));
		press(KeyEvent.KEYCODE_X);
		await("resumed", () -> GameInstance.m_gamePause == 0 && playing(lastPlayer()));
		assertFalse(m_act.isFinishing());
		press(KeyEvent.KEYCODE_BACK);
		press(KeyEvent.KEYCODE_Q);
		await("closed", () -> m_act.isFinishing());
	}

	@Test
	public void backTwiceOnTheTitleCloses() {
		toTitle();
		press(KeyEvent.KEYCODE_BACK);
		// The second Back comes while the title is paused, and that is what closes it.
		press(KeyEvent.KEYCODE_BACK);
		await("closed", () -> m_act.isFinishing());
	}

	@Test
	public void backPausesAStageAndQQuitsToTheTitle() {
		toTitle();
		startGame(0);
		press(KeyEvent.KEYCODE_BACK);
		assertEquals(1, GameInstance.m_gamePause);
		press(KeyEvent.KEYCODE_Q);
		await("title", () -> GameInstance.m_scene == GameInstance.SCN_OPENING);
		// Quitting to the title also clears the pause.
		assertEquals(0, GameInstance.m_gamePause);
	}
}
