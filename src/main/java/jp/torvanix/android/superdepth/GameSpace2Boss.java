/*
 * Runs a fixed warning interlude before a boss fight. init sets Info_type via info_emerge, so
 * GameStage.drawtext shows "Emergency!" while the countdown is positive. On the first tick that
 * the base class lets through, it preloads bitmaps chosen by Stage (4, 8 or 12), starts the alarm
 * BGM and sets m_flash_flag. Further flashes are requested at 45, 30 and 15 ticks left. At zero it
 * waits for the BGM to end, then switches to SCN_BOSS.
 */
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
				f.CacheBitmap(BitmapConst.Laser_Beam);
				f.CacheBitmap(BitmapConst.Eerie_Core);
				break;
			case 8:
				f.CacheBitmap(BitmapConst.Fire_Breath);
				f.CacheBitmap(BitmapConst.Lunatic_Noddle1);
				f.CacheBitmap(BitmapConst.Lunatic_Noddle2);
				f.CacheBitmap(BitmapConst.Lunatic_Noddle3);
				f.CacheBitmap(BitmapConst.Lunatic_NoddleH);
				break;
			case 12:
				f.CacheBitmap(BitmapConst.Energy_Beam_L);
				f.CacheBitmap(BitmapConst.Energy_Beam_S);
				f.CacheBitmap(BitmapConst.BPSM_Core);
				f.CacheBitmap(BitmapConst.BPSM_ArmT);
				f.CacheBitmap(BitmapConst.BPSM_ArmB);
				f.CacheBitmap(BitmapConst.BPSM_Body);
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
				// Setting 1 means the next tick decrements to 0 and checks the BGM again, so the
				// scene waits for as long as the music plays.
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
		d.DrawBitmap(X[0], Y[0], BitmapConst.Yamaboku_SPACE, null, 1.0f /* scale */, 1.0f /* scale */, 0.0f /* rot */, 0 /* flg */);
	}

	public void drawrader(CommonFunc d, int spent) {
		// レーダーボックス
		d.DrawRect(32, 352, 32 + 208, 400, 0xFF999999);
		d.DrawRect(240, 352, 240 + 160, 400, 0xFF000000);
		d.DrawRect(400, 352, 400 + 208, 400, 0xFF999999);
	}
}
