/*
 * Checks the out-of-memory report. A -1 message sent through the view's thread pauses the game,
 * stops drawing and shows a dialog titled with R.string.mem_outofmemory. Its positive button adds
 * one report to RankingServer.s_reports, with the device's model, brand and available memory, and
 * closes the activity. Its negative button closes it with no report.
 */
package jp.torvanix.android.superdepth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;

import java.util.Map;

import jp.torvanix.android.superdepth.stubs.RankingServer;
import jp.torvanix.android.superdepth.stubs.StubDevice;
import jp.torvanix.android.superdepth.stubs.StubSurfaceView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class OutOfMemoryTest extends GameTestBase {
	/** Reports a bitmap that can't be made, as CommonFunc and doDraw do. */
	private AlertDialog outOfMemory() {
		toTitle();
		SuperDepthView v = (SuperDepthView) m_act.findViewById(R.id.sdview);
		// The activity's private m_Handler is read by reflection so that getThread is handed the
		// activity's own handler.
		v.getThread((Handler) ReflectionHelpers.getField(m_act, "m_Handler")).sync_Message(-1);
		StubDevice.run(200);
		assertEquals(1, GameInstance.m_gamePause);
		int f = StubSurfaceView.s_current.frames();
		StubDevice.run(300);
		// No new frames over 300 ms show that drawing has stopped while the dialog is up.
		assertEquals(f, StubSurfaceView.s_current.frames());
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(m_act.getString(R.string.mem_outofmemory), shadowOf(d).getTitle().toString());
		return d;
	}

	@Test
	public void yesPostsTheDeviceFieldsAndCloses() {
		// s_reports is static and may already hold reports from other tests, so the count is taken
		// relative to its current size.
		int before = RankingServer.s_reports.size();
		outOfMemory().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("closed", () -> m_act.isFinishing());
		assertEquals(before + 1, RankingServer.s_reports.size());
		Map<String, String> r = RankingServer.s_reports.get(before);
		assertEquals(Build.MODEL, r.get("MODEL"));
		assertEquals(Build.BRAND, r.get("BRAND"));
		// availMem is only checked to parse as a non-negative long, since its value depends on the
		// host.
		assertTrue(Long.parseLong(r.get("availMem")) >= 0);
	}

	@Test
	public void noCloses() {
		int before = RankingServer.s_reports.size();
		AlertDialog d = outOfMemory();
		// The activity is still open before the choice, so finishing can only come from the
		// button.
		assertFalse(m_act.isFinishing());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StubDevice.run(100);
		assertTrue(m_act.isFinishing());
		assertEquals(before, RankingServer.s_reports.size());
	}
}
