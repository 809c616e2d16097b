/*
 * Checks the title menu's Sound row, by key and by touch, and the logo's track. Sound turns the
 * looping title track off, and Z turns it on again with a new player. A touch held and then
 * released on the row picks it. The logo track does not loop and ends while the logo scene is
 * still shown.
 */
package jp.torvanix.android.superdepth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;

import jp.torvanix.android.superdepth.stubs.StubDevice;

import org.junit.Test;

public class TitleMenuTest extends GameTestBase {
	@Test
	public void soundItemTurnsTheTrackOffAndOn() {
		toTitle();
		MediaPlayer title = lastPlayer();
		assertTrue(playing(title));
		assertTrue(title.isLooping());
		// up from Game Start wraps to Sound
		press(KeyEvent.KEYCODE_DPAD_UP);
		press(KeyEvent.KEYCODE_ENTER);
		await("sound off", () -> GameInstance.m_sound_on == 0 && !playing(lastPlayer()));
		press(KeyEvent.KEYCODE_Z);
		// The player must differ from the first one, so turning sound back on makes a new player
		// instead of restarting the old one.
		await("sound on", () -> GameInstance.m_sound_on == 1 && playing(lastPlayer()) && lastPlayer() != title);
	}

	@Test
	public void touchAndReleaseOnARowPicksIt() {
		toTitle();
		// 800x480 shows the 640x400 frame at scale 1.2 from x 16: Sound's row (y 264..296) is at
		// screen y 316..355, x 240..400 at 304..496
		StubDevice.touch(m_act, MotionEvent.ACTION_DOWN, 400, 335);
		StubDevice.run(200);
		StubDevice.touch(m_act, MotionEvent.ACTION_UP, 400, 335);
		await("sound off by touch", () -> GameInstance.m_sound_on == 0);
		assertFalse(playing(lastPlayer()));
	}

	@Test
	public void logoTrackEndsOnItsOwn() {
		await("logo track", () -> playing(lastPlayer()));
		MediaPlayer logo = lastPlayer();
		assertFalse(logo.isLooping());
		// END is the state a player reaches after it is released, so the logo's player is released
		// and not just stopped.
		await("logo track ended", () -> shadowOf(logo).getState() == org.robolectric.shadows.ShadowMediaPlayer.State.END);
		assertEquals(GameInstance.SCN_BIOLOGO, GameInstance.m_scene);
	}
}
