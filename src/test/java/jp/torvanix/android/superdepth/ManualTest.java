/*
 * Checks the manual page, both in the activity's manview WebView and in the separate Manual
 * activity: each loads index.html from the assets. In the game the Menu key toggles the view
 * between visible and invisible, and Back handed to the shown view hides it and leaves the game
 * unpaused.
 */
package jp.torvanix.android.superdepth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;

import jp.torvanix.android.superdepth.stubs.StubDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ManualTest extends GameTestBase {
	@Test
	public void menuShowsAndHidesTheManual() throws Exception {
		View man = m_act.findViewById(R.id.manview);
		assertEquals("file:///android_asset/index.html", shadowOf((WebView) man).getLastLoadedUrl());
		toTitle();
		press(KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, man.getVisibility());
		press(KeyEvent.KEYCODE_MENU);
		assertEquals(View.INVISIBLE, man.getVisibility());
		// A third press shows it again, so the toggle holds over a full cycle and Back below
		// starts from the shown state.
		press(KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, man.getVisibility());
		// On a device the shown page takes focus and so gets Back first; Robolectric's WebView
		// can't take focus, so Back is handed to it as the focused view.
		assertTrue(man.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		StubDevice.run(100);
		assertEquals(View.INVISIBLE, man.getVisibility());
		// Hiding the manual with Back must not leave the game paused.
		assertEquals(0, GameInstance.m_gamePause);
		// Reads the asset itself to check that the page covers the Tilt & Tap mode.
		try (InputStream in = m_act.getAssets().open("index.html")) {
			assertTrue(new String(in.readAllBytes()).contains("Tilt &amp; Tap"));
		}
	}

	@Test
	public void manualActivityLoadsThePage() {
		ActivityController<Manual> c = Robolectric.buildActivity(Manual.class).setup();
		// The WebView is taken as the first child of the activity's content frame.
		WebView web = (WebView) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
		c.destroy();
	}
}
