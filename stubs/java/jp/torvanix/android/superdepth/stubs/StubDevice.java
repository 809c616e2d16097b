// Stand-in for the device around the game (not part of the game): a screen of a chosen size,
// audio in which every track plays for TRACK_MS and then completes, an accelerometer that keeps
// reporting its current reading, keys and touches delivered as Android delivers them, and the
// main looper run with Robolectric's clock moving in step with real time.
package jp.torvanix.android.superdepth.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class StubDevice {
	public static final int TRACK_MS = 3000;
	private static final int SENSOR_MS = 20;

	private static Sensor s_accel;
	private static float[] s_reading = {0f, 0f, 9.81f};
	private static long s_sent;

	/**
	 * Sets the screen, puts the audio and the accelerometer in place and starts the servers'
	 * stand-in; call before launch.
	 */
	public static void install(int w, int h) {
		RankingServer.start();
		RuntimeEnvironment.setQualifiers("w" + w + "dp-h" + h + "dp-" + (w > h ? "land" : "port") + "-mdpi");
		ShadowMediaPlayer.setMediaInfoProvider(ds -> track());
		s_accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		s_reading = new float[] {0f, 0f, 9.81f};
		ShadowSensorManager sm = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		sm.addSensor(s_accel);
	}

	/**
	 * A track of TRACK_MS. At its end a looping track starts again from 0, any other completes.
	 * Robolectric's own looping schedules the next end twice each time round, so it is not used.
	 */
	private static ShadowMediaPlayer.MediaInfo track() {
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0);
		info.events.clear();
		info.scheduleEventAtOffset(TRACK_MS, (mp, smp) -> {
			if (mp.isLooping()) {
				// position = offset + time since start: an offset of minus that time gives 0
				smp.setCurrentPosition(0);
				smp.setCurrentPosition(-smp.getCurrentPositionRaw());
			} else {
				smp.doStop();
				smp.invokeCompletionListener();
			}
		});
		return info;
	}

	/** The reading the accelerometer reports from now on. */
	public static void accel(float x, float y, float z) {
		s_reading = new float[] {x, y, z};
	}

	/** Runs the main looper for ms of real time, the clock following. */
	public static void run(long ms) {
		waitFor(() -> false, ms);
	}

	/** Runs the main looper until cond holds or ms of real time pass; returns cond. */
	public static boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		long last = System.currentTimeMillis();
		while (true) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			// Every listener gets a reading every 20 ms of real time, whatever sampling rate it
			// registered with; on Android the registered rate steers how often events come.
			if (now - s_sent >= SENSOR_MS) {
				s_sent = now;
				ShadowSensorManager sm = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
				sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s_accel)
					.setValues(s_reading.clone()).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
			}
			if (cond.getAsBoolean()) return true;
			if (now >= end) return false;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return cond.getAsBoolean();
			}
		}
	}

	/**
	 * A key leaves touch mode, which focuses the default view when none has focus, as ViewRootImpl
	 * does; it then goes to the pre-IME dispatch of the focused view, then to dispatchKeyEvent.
	 */
	public static void key(Activity act, int action, int keyCode) {
		View decor = act.getWindow().getDecorView();
		touchMode(decor, false);
		if (decor.findFocus() == null) decor.restoreDefaultFocus();
		long t = SystemClock.uptimeMillis();
		KeyEvent ev = new KeyEvent(t, t, action, keyCode, 0);
		if (!decor.dispatchKeyEventPreIme(ev)) decor.dispatchKeyEvent(ev);
	}

	/** Presses and releases a key. */
	public static void press(Activity act, int keyCode) {
		key(act, KeyEvent.ACTION_DOWN, keyCode);
		run(60);
		key(act, KeyEvent.ACTION_UP, keyCode);
	}

	/** A touch enters touch mode, a key leaves it, as ViewRootImpl's input stages do. */
	private static void touchMode(View decor, boolean on) {
		ReflectionHelpers.callInstanceMethod(decor.getViewRootImpl(), "ensureTouchMode", ClassParameter.from(boolean.class, on));
	}

	public static void touch(Activity act, int action, float x, float y) {
		touchMode(act.getWindow().getDecorView(), true);
		long t = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
		act.getWindow().getDecorView().dispatchTouchEvent(ev);
		ev.recycle();
	}
}
