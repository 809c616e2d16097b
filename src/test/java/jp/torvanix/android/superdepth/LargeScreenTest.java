package jp.torvanix.android.superdepth;

import jp.torvanix.android.superdepth.stubs.StubDevice;

import org.junit.Test;

/** A screen whose short side is 640 or more turns by quarter turns too. */
public class LargeScreenTest extends GameTestBase {
	@Override
	protected int screenW() { return 1280; }
	@Override
	protected int screenH() { return 800; }

	@Test
	public void heldTiltTurnsAQuarter() {
		toTitle();
		// The same held tilt that turns the 800x480 screen to 2 gives a quarter turn (3) here.
		StubDevice.accel(0, -9, 2);
		await("90 degrees", () -> GameInstance.m_rotDir == 3);
		// A tilt along x brings it back to 0.
		StubDevice.accel(9, 0, 2);
		await("0 degrees", () -> GameInstance.m_rotDir == 0);
	}
}
