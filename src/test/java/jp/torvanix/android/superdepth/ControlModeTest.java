package jp.torvanix.android.superdepth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import jp.torvanix.android.superdepth.stubs.StubDevice;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * Game Start leads to the control modes; each mode drives the ship its own way. The screen is
 * 800x480, the 640x400 frame shown at scale 1.2 from (16, 0).
 */
public class ControlModeTest extends GameTestBase {
	/**
	 * Reads GameDeep's private bsum; the tilt test compares it before and after a tap to see that
	 * a bomb went off.
	 */
	private static int bombs() {
		return (int) ReflectionHelpers.getStaticField(GameDeep.class, "bsum");
	}

	@Test
	public void virtualPadMovesTheShipByTheRightPad() {
		toTitle();
		startGame(0);
		assertEquals(GameInstance.PAD_EMULATION, GameInstance.m_padMode);
		// Taken before the touch so the wait looks for a move of more than 20 from here, whatever
		// the start position.
		int x = GameInstance.X[0];
		// right half of the cross, centred at (800-96, 480-96)
		StubDevice.touch(m_act, MotionEvent.ACTION_DOWN, 750, 384);
		await("ship right", () -> GameInstance.X[0] > x + 20);
		StubDevice.touch(m_act, MotionEvent.ACTION_UP, 750, 384);
	}

	@Test
	public void tiltAndTapMovesByTheAccelerometerAndFiresByATap() {
		toTitle();
		startGame(1);
		assertEquals(GameInstance.PAD_WITHACCEL, GameInstance.m_padMode);
		int x = GameInstance.X[0];
		// y above 1 tilts right on this screen (held across its natural portrait); z 9 keeps the
		// screen where it is
		StubDevice.accel(0, 3, 9);
		await("ship right", () -> GameInstance.X[0] > x + 20);
		// Back to flat, so the bomb that follows can only come from the tap and not from the tilt.
		StubDevice.accel(0, 0, 9.81f);
		int b = bombs();
		StubDevice.touch(m_act, MotionEvent.ACTION_DOWN, 200, 240);
		StubDevice.run(100);
		StubDevice.touch(m_act, MotionEvent.ACTION_UP, 200, 240);
		await("bomb", () -> bombs() > b);
	}

	@Test
	public void oneFingerSteersTowardAHeldTouch() {
		toTitle();
		startGame(2);
		assertEquals(GameInstance.PAD_ONEFINGER, GameInstance.m_padMode);
		int x = GameInstance.X[0];
		StubDevice.touch(m_act, MotionEvent.ACTION_DOWN, 780, 96);
		await("ship right", () -> GameInstance.X[0] > x + 20);
		StubDevice.touch(m_act, MotionEvent.ACTION_UP, 780, 96);
		// once the finger is lifted the ship stops where it is
		int rx = GameInstance.X[0];
		StubDevice.run(500);
		// This only checks that the ship has not gone back left of where it was at release; a
		// further move right also passes.
		assertTrue(GameInstance.X[0] >= rx);
	}

	@Test
	public void touchOnTheMenuRowsDoesNothingWhileTheModesAreShown() {
		toTitle();
		press(KeyEvent.KEYCODE_ENTER);
		// Sound's row of the first step
		StubDevice.touch(m_act, MotionEvent.ACTION_DOWN, 400, 335);
		StubDevice.run(200);
		StubDevice.touch(m_act, MotionEvent.ACTION_UP, 400, 335);
		StubDevice.run(300);
		// Sound still on, the title still shown and no scene queued: the touch on Sound's row
		// picked nothing.
		assertEquals(1, GameInstance.m_sound_on);
		assertEquals(GameInstance.SCN_OPENING, GameInstance.m_scene);
		assertTrue(GameInstance.m_next_scene < 0);
	}

	@Test
	public void smallScreenTurnsOnlyUpsideDown() {
		toTitle();
		// a quarter turn (y below -6 held) is kept to 180 on a short side under 640
		StubDevice.accel(0, -9, 2);
		// m_rotDir 2 is the 180 turn and 0 the normal one; the quarter turn (3) never comes on
		// this 800x480 screen.
		await("180 degrees", () -> GameInstance.m_rotDir == 2);
		StubDevice.accel(0, 9, 2);
		await("back to 0", () -> GameInstance.m_rotDir == 0);
	}
}
