/*
 * Checks the first seconds after launch. The layout holds a SuperDepthView and a hidden manual,
 * the logo scene comes first and gives way to the title with no input, and frames keep being
 * drawn.
 */
package jp.torvanix.android.superdepth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import jp.torvanix.android.superdepth.stubs.StubSurfaceView;

import org.junit.Test;

public class StartTest extends GameTestBase {
	@Test
	public void logoLeadsToTitleAndFramesAreDrawn() {
		assertTrue(m_act.findViewById(R.id.sdview) instanceof SuperDepthView);
		assertEquals(View.INVISIBLE, m_act.findViewById(R.id.manview).getVisibility());
		assertEquals(GameInstance.SCN_BIOLOGO, GameInstance.m_scene);
		await("title without input", () -> GameInstance.m_scene == GameInstance.SCN_OPENING);
		int f = StubSurfaceView.s_current.frames();
		// Ten more frames show the thread keeps drawing after the scene change.
		await("more frames", () -> StubSurfaceView.s_current.frames() > f + 10);
		// the title fades in to its sea (0xff000077) in the middle of an 800x480 screen
		await("title drawn", () -> StubSurfaceView.s_current.snapshot().getPixel(100, 300) == 0xff000077);
	}
}
