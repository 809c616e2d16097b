/*
 * Drives the activity's lifecycle through the ActivityController from GameTestBase and checks what
 * pause, stop, restart and destroy do to the game thread, the playing track and the settings kept
 * in GameInstance's statics. Whether the thread still draws is read from the frame count of
 * StubSurfaceView.s_current, and whether the track plays from its ShadowMediaPlayer state.
 */
package jp.torvanix.android.superdepth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import jp.torvanix.android.superdepth.stubs.StubDevice;
import jp.torvanix.android.superdepth.stubs.StubSurfaceView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LifecycleTest extends GameTestBase {
	@Test
	public void pauseStopsThreadAndTrackAndResumeSeeksBack() {
		toTitle();
		// Half a second of title track lets the position saved on pause be above zero.
		StubDevice.run(500);
		MediaPlayer title = lastPlayer();
		m_ctl.pause();
		assertFalse(playing(title));
		assertEquals(1, GameInstance.m_soundCur);
		assertTrue(GameInstance.m_soundPos > 0);
		int pos = GameInstance.m_soundPos;
		// A frame count that stays the same over 300 ms, after a 200 ms settle, shows the thread
		// has stopped drawing.
		StubDevice.run(200);
		int f = StubSurfaceView.s_current.frames();
		StubDevice.run(300);
		assertEquals(f, StubSurfaceView.s_current.frames());
		m_ctl.resume();
		await("resumed", () -> StubSurfaceView.s_current.frames() > f + 5 && playing(lastPlayer()));
		// The new player starts at or past the saved position, so resume seeks back instead of
		// starting the track over.
		assertTrue(lastPlayer().getCurrentPosition() >= pos);
		assertEquals(0, GameInstance.m_gamePause);
	}

	@Test
	public void stopEndsTheThreadAndRestartStartsANewOne() {
		toTitle();
		StubSurfaceView first = StubSurfaceView.s_current;
		m_ctl.pause().stop();
		// Stop takes away the surface the first thread drew on, so the restart has to draw on a
		// new one.
		assertFalse(first.isCreated());
		m_ctl.restart().start().resume();
		await("new surface drawn", () -> StubSurfaceView.s_current != first && StubSurfaceView.s_current.frames() > 5);
		await("title track again", () -> playing(lastPlayer()));
		assertEquals(GameInstance.SCN_OPENING, GameInstance.m_scene);
	}

	@Test
	public void settingsAreKeptAcrossDestroy() {
		toTitle();
		GameInstance.m_padMode = GameInstance.PAD_ONEFINGER;
		GameInstance.m_sound_on = 0;
		GameInstance.m_rotDir = 2;
		m_ctl.pause().stop().destroy();
		// Clearing the statics before the relaunch means the values asserted below can only come
		// from what destroy kept.
		GameInstance.m_padMode = GameInstance.m_rotDir = 0;
		GameInstance.m_sound_on = 1;
		m_ctl = Robolectric.buildActivity(SuperDepth.class).setup();
		m_act = m_ctl.get();
		assertEquals(GameInstance.PAD_ONEFINGER, GameInstance.m_padMode);
		assertEquals(0, GameInstance.m_sound_on);
		assertEquals(2, GameInstance.m_rotDir);
	}
}
