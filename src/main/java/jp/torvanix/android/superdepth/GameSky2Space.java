package jp.torvanix.android.superdepth;

import android.util.Log;

/**
 * Scrolls the view up from sky through sea into space while the ship slides to the centre column;
 * hands off to SCN_SPACE when the timer and BGM both end.
 */
public class GameSky2Space extends GameStage {
	private static int sY;
	private static int dY;
	private static final int[] stp = {  5,   5,   6};
	private static int m_tick_1st;

	public GameSky2Space() {
		Log.d("SuperDepth", "GameSky2Space");
	}

	public void init() {
		int i;
		// 星座標設定
		for (i = 0; i < 70; i++) {
			star_x[i] = random(640);
			star_y[i] = random(352);
			star_col[i] = 2 + random(4) + (random(2) * 10);
			star_v[i] = random(3) + 1;
		}
		info_clear();
		dY = 0;
		sY = 0;
		Info_lefttime = 198;
		m_tick_1st = 0;
	}

	public int tickframe(CommonFunc f) {
		if (super.tickframe(f) != 0) {
			return 1;
		}

		if (m_tick_1st == 0) {
			m_tick_1st = 1;
			// キャッシュ
			f.CacheBitmap(BitmapConst.Yamaboku_SPACE);
			f.CacheBitmap(BitmapConst.Bullet2);
			f.CacheBitmap(BitmapConst.Bomb);
			f.CacheBitmap(BitmapConst.Missile1_LU);
			f.CacheBitmap(BitmapConst.Missile1_LM);
			f.CacheBitmap(BitmapConst.Missile1_LB);
			f.CacheBitmap(BitmapConst.Missile2_LU);
			f.CacheBitmap(BitmapConst.Missile2_LM);
			f.CacheBitmap(BitmapConst.Missile2_LB);
			f.CacheBitmap(BitmapConst.Missile1_RU);
			f.CacheBitmap(BitmapConst.Missile1_RM);
			f.CacheBitmap(BitmapConst.Missile1_RB);
			f.CacheBitmap(BitmapConst.Missile2_RU);
			f.CacheBitmap(BitmapConst.Missile2_RM);
			f.CacheBitmap(BitmapConst.Missile2_RB);
			f.CacheBitmap(BitmapConst.Mean);
			f.CacheBitmap(BitmapConst.Chirstie);
			f.CacheBitmap(BitmapConst.Poppy);
			f.CacheBitmap(BitmapConst.Rob);
			f.PlayBGM(BGM_SKY2SPACE);
		}

		Info_lefttime--;
		// Step cycles 5,5,6 by the timer, so each three ticks add 16; over 198 ticks sY reaches
		// 1056, three 352-pixel screens.
		dY = stp[Info_lefttime % 3];
		sY += dY;
		if (Info_lefttime <= 0) {
			// Pins the scroll at the space screen while the tick waits for the BGM to finish, and
			// keeps dY to the step really taken, so drawing holds still.
			dY += 1056 - sY;
			sY = 1056;
			if (f.isBGMPlaying() == 0) {
				change_scene(SCN_SPACE);
			} else {
				// Holding the timer at 1 retries the BGM check next tick instead of leaving the
				// scene early.
				Info_lefttime = 1;
			}
		}

		// Within 4 pixels of 288 the ship snaps to it, so the 4-pixel step never overshoots and
		// jitters.
		if (X[0] > 284 && X[0] < 292) {
			X[0] = 288;
		}
		Vx[0] = 4 * sgn(288 - X[0]);

		X[0] += Vx[0];

		return 0;
	}

	public void drawframe(CommonFunc d, int spent) {
		// delay_per rolls the drawn position back between ticks to smooth movement; at spent =
		// m_delay - 1 it is 0.
		float delay_per = 1.0f * (m_delay - 1 - spent) / m_delay;

		int my = floor(sY - dY * delay_per);

		// 空
		if (my < 352) {
			d.DrawRect(32, 0, 640 - 32, my, 0xFF0000FF);
			d.DrawRect(32, my, 640 - 32, 352, 0xFF00BBDD);
			d.DrawBitmap(32, my - 16, BitmapConst.Align1, null, 1.0f, 1.0f, 0.0f, 0);
		}
		// 底
		if (my + 288 + 25 < 352) {
			d.DrawRect(32, my + 288 + 25, 640 - 32, 352, 0xFF000077);
		}

		// 海
		if (my >= 352 && my < 352 * 2) {
			d.DrawRect(32, 0, 640 - 32, my - 352, 0xFF000000);
			d.DrawRect(32, my - 352, 640 - 32, 352, 0xFF0000FF);
			d.DrawBitmap(32, my - 352 - 16, BitmapConst.Align2, null, 1.0f, 1.0f, 0.0f, 0);
		}

		// 宇宙
		if (my >= 352 * 2) {
			d.DrawRect(32, 0, 640 - 32, 352, 0xFF000000);
			int x, y;
			for (x = 0; x < 70; x++) {
				// Stars reveal from the top as my passes 704; only those below the 1056 - my line
				// are drawn.
				if (star_y[x] > 1056 - my) {
					y = star_y[x] - (1056 - my);
					gr_pset(d, star_x[x], y, star_col[x]);
				}
			}
		}

		float x = X[0] - Vx[0] * delay_per;
		float y = Y[0];
		// The ship image switches to Yamaboku_SPACE only once sY reaches 1056.
		d.DrawBitmap(x, y, (sY < 1056) ? BitmapConst.Yamaboku_DEEP : BitmapConst.Yamaboku_SPACE, null, 1.0f, 1.0f, 0.0f, 0);
		d.DrawBitmap(x + 8, y + 28, BitmapConst.Barner, null, 1.0f, 1.0f, 0.0f, 0);
		d.DrawBitmap(x + 40, y + 28, BitmapConst.Barner, null, 1.0f, 1.0f, 0.0f, 0);
	}

	public void drawrader(CommonFunc d, int spent) {
		d.DrawRect(32, 352, 32 + 208, 400, 0xFF999999);
		d.DrawRect(240, 352, 240 + 160, 400, 0xFF000000);
		d.DrawRect(400, 352, 400 + 208, 400, 0xFF999999);
	}
}
