package jp.torvanix.android.superdepth;

import android.util.Log;

/**
 * Boss warning interlude: flashes at start and at 45, 30, 15 ticks left, then moves to SCN_BOSS
 * after BGM ends.
 */
public class GameSpace2Boss extends GameStage {
	private static int m_tick_1st;

	public GameSpace2Boss() {
		Log.d("SuperDepth", "GameSpace2Boss");
	}

	public void init() {
		info_emerge();
		Info_lefttime = 60;
		m_tick_1st = 0;
	}

	public int tickframe(CommonFunc f) {
		if (super.tickframe(f) != 0) {
			return 1;
		}

		if (m_tick_1st == 0) {
			m_tick_1st = 1;
			// キャッシュ
			switch(Stage) {
			case 4:
				f.CacheBitmap(67);
				f.CacheBitmap(81);
				break;
			case 8:
				f.CacheBitmap(68);
				f.CacheBitmap(82);
				f.CacheBitmap(83);
				f.CacheBitmap(84);
				f.CacheBitmap(86);
				break;
			case 12:
				f.CacheBitmap(71);
				f.CacheBitmap(70);
				f.CacheBitmap(89);
				f.CacheBitmap(87);
				f.CacheBitmap(88);
				f.CacheBitmap(90);
				break;
			}
			f.PlayBGM(BGM_ALARM);
			m_flash_flag = -1;
		}

		Info_lefttime--;
		if (Info_lefttime == 45) {
			m_flash_flag = -1;
		} else if (Info_lefttime == 30) {
			m_flash_flag = -1;
		} else if (Info_lefttime == 15) {
			m_flash_flag = -1;
		} else if (Info_lefttime <= 0) {
			if (f.isBGMPlaying() == 0) {
				change_scene(SCN_BOSS);
			} else {
				// Keep the timer at 1 so the scene change waits for the BGM to finish.
				Info_lefttime = 1;
			}
		}

		return 0;
	}

	public void drawframe(CommonFunc d, int spent) {
		// 宇宙背景
		d.DrawRect(32, 0, 640 - 32, 352, 0xFF000000);
		int x;
		for (x = 0; x < 70; x++) {
			gr_pset(d, star_x[x], star_y[x], star_col[x]);
		}
		d.DrawBitmap(X[0], Y[0], 2, null, 1.0f /* scale */, 1.0f /* scale */, 0.0f /* rot */, 0 /* flg */);
	}

	public void drawrader(CommonFunc d, int spent) {
		// レーダーボックス
		d.DrawRect(32, 352, 32 + 208, 400, 0xFF999999);
		d.DrawRect(240, 352, 240 + 160, 400, 0xFF000000);
		d.DrawRect(400, 352, 400 + 208, 400, 0xFF999999);
	}
}
