/*
 * Opens the record list from the title with Down and X. It then waits for the list's track and for
 * m_disp_text to pass 330, and checks that A returns to the title.
 */
package jp.torvanix.android.superdepth;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class RecordTest extends GameTestBase {
	@Test
	public void recordListScrollsAndAKeyReturns() {
		toTitle();
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		// X picks the row that Down moved to.
		press(KeyEvent.KEYCODE_X);
		await("record", () -> GameInstance.m_scene == GameInstance.SCN_RECORD);
		await("record track", () -> playing(lastPlayer()));
		// the list holds still for 320 ticks, then scrolls
		await("scroll", () -> (int) ReflectionHelpers.getField(GameInstance.m_record, "m_disp_text") > 330);
		press(KeyEvent.KEYCODE_A);
		await("title again", () -> GameInstance.m_scene == GameInstance.SCN_OPENING);
	}
}
