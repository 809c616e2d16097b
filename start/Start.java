// The start (not part of the game): runs SuperDepth under Robolectric with the stand-ins of
// stubs/, for -Dseconds seconds on a -Dsize screen, plays the events of -Dscript and writes what
// the screen shows to -Dout once a second. See README.md.
package jp.torvanix.android.superdepth;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jp.torvanix.android.superdepth.stubs.StubDevice;
import jp.torvanix.android.superdepth.stubs.StubSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs as one JUnit test so that Robolectric supplies the Android runtime and native graphics for
 * the snapshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void run() throws Exception {
		// Each setting comes from a system property, with defaults of 20 seconds, an 800x480
		// screen and target/screens.
		int seconds = Integer.getInteger("seconds", 20);
		String[] size = System.getProperty("size", "800x480").split("x");
		File out = new File(System.getProperty("out", "target/screens"));
		out.mkdirs();
		List<String[]> events = new ArrayList<>();
		String script = System.getProperty("script", "");
		if (!script.isEmpty()) {
			for (String line : Files.readAllLines(new File(script).toPath())) {
				// A # starts a comment that runs to the end of the line, and blank lines are
				// dropped. Each kept line is split on whitespace: the first field is the time in
				// seconds, the second the event kind, and the rest its arguments, for example 2.5
				// key ENTER 0.3.
				line = line.replaceFirst("#.*", "").trim();
				if (!line.isEmpty()) events.add(line.split("\\s+"));
			}
		}
		// The device is installed before the activity is built, so that the game starts on this
		// screen size.
		StubDevice.install(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		ActivityController<SuperDepth> c = Robolectric.buildActivity(SuperDepth.class).setup();
		SuperDepth act = c.get();
		long t0 = System.currentTimeMillis();
		int shot = 0, next = 0;
		// The loop ends at the time limit or as soon as the activity is finishing, whichever comes
		// first.
		while (System.currentTimeMillis() - t0 < seconds * 1000L && !act.isFinishing()) {
			double t = (System.currentTimeMillis() - t0) / 1000.0;
			// Every event due by now is played before the snapshot check. Events must be listed in
			// time order, because one with a later time holds back every event after it.
			while (next < events.size() && Double.parseDouble(events.get(next)[0]) <= t) {
				String[] e = events.get(next++);
				System.out.println(String.format("[%6.2f] %s", t, String.join(" ", e)));
				switch (e[1]) {
				case "key":
					// The key name is the KeyEvent constant without its KEYCODE_ prefix, so ENTER
					// gives KEYCODE_ENTER. An optional fourth field sets the hold in seconds;
					// without it the key is held for 100 ms.
					int code = KeyEvent.keyCodeFromString("KEYCODE_" + e[2]);
					StubDevice.key(act, KeyEvent.ACTION_DOWN, code);
					StubDevice.run(e.length > 3 ? (long) (Double.parseDouble(e[3]) * 1000) : 100);
					StubDevice.key(act, KeyEvent.ACTION_UP, code);
					break;
				case "down":
				case "move":
				case "up":
					// down and up map to their own actions, and move takes the remaining case.
					int action = e[1].equals("down") ? MotionEvent.ACTION_DOWN : e[1].equals("up") ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
					StubDevice.touch(act, action, Float.parseFloat(e[2]), Float.parseFloat(e[3]));
					break;
				case "pause": c.pause(); break;
				case "resume": c.resume(); break;
				case "stop": c.stop(); break;
				// restart also starts and resumes, so one event brings a stopped activity back.
				case "restart": c.restart().start().resume(); break;
				case "relaunch":
					// act is replaced too, so later events, snapshots and the finishing check go
					// to the new activity.
					c.pause().stop().destroy();
					c = Robolectric.buildActivity(SuperDepth.class).setup();
					act = c.get();
					break;
				case "set":
					int dot = e[2].indexOf('.');
					// A field name without a dot is looked up on GameInstance. With a dot, the
					// part before it names a class in the game's package, so GameDeep.deadsum
					// reaches that class. The value is written as an int on a static field.
					Field fld = (dot < 0 ? GameInstance.class : Class.forName("jp.torvanix.android.superdepth." + e[2].substring(0, dot)))
						.getDeclaredField(e[2].substring(dot + 1));
					fld.setAccessible(true);
					fld.setInt(null, Integer.parseInt(e[3]));
					break;
				case "accel":
					StubDevice.accel(Float.parseFloat(e[2]), Float.parseFloat(e[3]), Float.parseFloat(e[4]));
					break;
				default:
					System.out.println("unknown event: " + e[1]);
				}
			}
			// shot is both the file number and the next second due. At most one snapshot is taken
			// per pass once t reaches it, so after a stall the missing files are taken on the
			// following passes. None are taken until a frame has been drawn.
			if (t >= shot && StubSurfaceView.s_current != null && StubSurfaceView.s_current.frames() > 0) {
				File f = new File(out, String.format("screen-%03d.png", shot++));
				try (FileOutputStream o = new FileOutputStream(f)) {
					StubSurfaceView.s_current.snapshot().compress(Bitmap.CompressFormat.PNG, 100, o);
				}
				System.out.println(String.format("[%6.2f] %s scene=%d pause=%d sound=%d pad=%d manual=%s frames=%d", t, f,
					GameInstance.m_scene, GameInstance.m_gamePause, GameInstance.m_sound_on, GameInstance.m_padMode,
					act.findViewById(R.id.manview).getVisibility() == View.VISIBLE ? "shown" : "hidden", StubSurfaceView.s_current.frames()));
			}
			// Runs the device for 20 ms between passes, which sets how often events and snapshots
			// are checked.
			StubDevice.run(20);
		}
		System.out.println("finishing=" + act.isFinishing() + " scene=" + GameInstance.m_scene);
		// Closes the activity in lifecycle order, then runs 100 ms more, as GameTestBase.close
		// runs 50 ms after its own destroy.
		c.pause().stop().destroy();
		StubDevice.run(100);
	}
}
