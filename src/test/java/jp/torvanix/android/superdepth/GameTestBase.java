package jp.torvanix.android.superdepth;

import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.torvanix.android.superdepth.stubs.StubDevice;
import jp.torvanix.android.superdepth.stubs.StubSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Launches SuperDepth as Android does, on the stand-ins of stubs/, and stops its game thread after
 * each test. Waits are for a state, with generous limits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {
	/**
	 * In milliseconds, as StubDevice.waitFor takes it; reaching it fails the test.
	 */
	protected static final long LIMIT = 30000;
	protected ActivityController<SuperDepth> m_ctl;
	protected SuperDepth m_act;
	/** Every MediaPlayer the game made, oldest first. */
	protected final List<MediaPlayer> m_players = new ArrayList<>();

	/**
	 * Overridden where a test needs another size; launch reads both before the activity is built.
	 */
	protected int screenW() { return 800; }
	protected int screenH() { return 480; }

	@Before
	public void launch() {
		StubDevice.install(screenW(), screenH());
		// Registered before the activity is built so the logo's player is caught too; lastPlayer
		// reads the list under the same lock.
		ShadowMediaPlayer.setCreateListener((p, s) -> { synchronized (m_players) { m_players.add(p); } });
		m_ctl = Robolectric.buildActivity(SuperDepth.class).setup();
		m_act = m_ctl.get();
		// More than two frames means the game thread is drawing before any test step runs.
		await("first frames", () -> StubSurfaceView.s_current != null && StubSurfaceView.s_current.frames() > 2);
	}

	@After
	public void close() {
		// Some tests end with this activity already destroyed.
		if (!m_act.isDestroyed()) {
			m_ctl.pause().stop().destroy();
		}
		// Gives the game thread time to end before the next test installs a new device.
		StubDevice.run(50);
	}

	protected static void await(String what, BooleanSupplier cond) {
		assertTrue("timed out waiting for " + what, StubDevice.waitFor(cond, LIMIT));
	}

	protected void press(int keyCode) {
		StubDevice.press(m_act, keyCode);
		// Lets the game thread take the key before the next step.
		StubDevice.run(150);
	}

	/** Skips the logo with a key once it can be skipped, and waits for the title's input. */
	protected void toTitle() {
		await("title", () -> {
			// Pressed on every poll, since the logo takes a skip only once it can.
			if (GameInstance.m_scene == GameInstance.SCN_BIOLOGO) StubDevice.press(m_act, KeyEvent.KEYCODE_SPACE);
			return GameInstance.m_scene == GameInstance.SCN_OPENING;
		});
		// the title's first tick starts its track once the fade-in has ended
		await("title track", () -> playing(lastPlayer()) && lastPlayer().isLooping());
	}

	/** Game Start from the title, with the control mode that is downs steps below Virtual Pad. */
	protected void startGame(int downs) {
		press(KeyEvent.KEYCODE_ENTER);
		for (int i = 0; i < downs; i++) press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_ENTER);
		// The stage's track is waited for too, so later steps act on a stage already running.
		await("stage", () -> GameInstance.m_scene == GameInstance.SCN_DEEP && playing(lastPlayer()));
	}

	protected MediaPlayer lastPlayer() {
		synchronized (m_players) {
			// null before any player is made; playing() takes null as not playing.
			return m_players.isEmpty() ? null : m_players.get(m_players.size() - 1);
		}
	}

	protected static boolean playing(MediaPlayer p) {
		return p != null && org.robolectric.Shadows.shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED;
	}
}
