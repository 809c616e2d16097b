/*
 * Base class for the game scenes: it holds a 16-entry colour palette, handles pause and game over
 * in tickframe, and draws the HUD text. The scenes shown call super.tickframe first and skip their
 * own work when it returns 1, which happens on game over, on quit to the menu, or while paused
 * with PAUSE_STOP. The info_* methods set Info_type and usually Info_lefttime, and drawtext picks
 * the centre message from Info_type while Info_lefttime is positive. gr_pset and lader_box index
 * pal, so colour codes must be 0–15. drawframe here only refreshes palette entries 2, 3, 4 and 6
 * from Myu2, Myu4 and Myu8.
 */
package jp.torvanix.android.superdepth;

import android.util.Log;

public class GameStage extends GameInstance {
	// カラーパレット指定
	private static final int pal[] = { 0x00000000, 0xFF0000FF, 0xFFFF0000, 0xFF8800FF, 0xFF00FF88,
			0xFF00BBDD, 0xFFFFBB00, 0xFFFFBB00, 0xFF000000, 0xFF333333, 0xFF444444, 0xFF555555,
			0xFF777777, 0xFF999999, 0xFFDDDDDD, 0xFFFFFFFF };

	public GameStage() {
		Log.d("SuperDepth", "GameStage");
	}

	// ゲームオーバー時の挙動
	public void game_over(CommonFunc f) {
		m_gameOver = 1;
		info_over();
		f.PlayBGM(BGM_GAMEOVER);
		// ランキング登録
		net_ranking_regist(Score, Stage);
	}

	public int tickframe(CommonFunc f) {
		if (m_scene == SCN_DEEP ||
				m_scene == SCN_SKY ||
				m_scene == SCN_SPACE ||
				m_scene == SCN_BOSS) {
			// In play scenes the countdown drops by Delaytime rather than 1 and is clamped at 0,
			// so the game-over check below can test for exactly 0.
			Info_lefttime -= Delaytime;
			if (Info_lefttime <= 0) {
				Info_lefttime = 0;
			}
			if ((m_key_state & TRIG_RST0) != 0) {
				if (m_gamePause == 0) {
					f.EscPause();
				} else {
					f.Unpause();
				}
			}
		}

		if (m_gameOver == 1) {
			// While the game-over BGM plays, Info_lefttime is held at 25. After the music stops,
			// MODE_DEAD is entered only once the countdown reaches 0. Returning 1 on every tick
			// freezes the scene meanwhile.
			if (f.isBGMPlaying() != 0) {
				// ゲームオーバーBGM再生中
				Info_lefttime = 25;
			} else if (Info_lefttime == 0) {
				game_scene(MODE_DEAD);
			}
			return 1;
		}

		// メインメニューに戻る
		if ((m_key_state & TRIG_RST1) != 0) {
			// TRIG_RST1 (Q) only quits to the menu while paused.
			if (m_gamePause != 0) {
				f.ResetPause();
				change_scene(SCN_OPENING);
				return 1;
			}
		}

		// With the stop-style pause, any key resumes play, and returning 1 keeps the subclass from
		// also acting on that key.
		if(m_gamePause != 0 && m_has_pause_menu == PAUSE_STOP){
			if((m_key_state & TRIG_ANY) != 0){
				f.Unpause();
			}

			// ポーズ中は他のインプットを受け付けない
			return 1;
		}

		return 0;
	}

	public void tickflash(CommonFunc f, int in_out) {
	}

	public void drawframe(CommonFunc d, int spent) {
		// カラーパレット設定
		pal[2] = 0xFFDD0000 + Myu2 * 0x220000 + 0;
		pal[3] = 0xFFDD0000 + Myu2 * 0x220000 + Myu8 * 0x11 + 0x88;
		pal[4] = 0xFF00BB00 + Myu2 * 0x4400 + Myu2 * 0x88;
		pal[6] = 0xFFCC0000 + Myu4 * 0x110000 + 0x9900 + Myu4 * 0x1100 + 0;
	}

	public void drawrader(CommonFunc d, int spent) {
	}

	public void drawtext(CommonFunc d, int spent) {
		d.DrawString(80, 352, "Score", 2);
		d.DrawString(80, 384, special_00000n(Score), 7);

		d.DrawString(480, 352, "Left", 2);
		d.DrawString(496, 384, special_0n(Disp_ship), 7);

		// レーダー枠
		d.DrawBitmap(240, 352, BitmapConst.Rader, null, 1.0f /* scale */, 1.0f /* scale */, 0.0f /* rot */, 0 /* flg */);

		if (Info_lefttime > 0) {
			switch (Info_type) {
			case 0:
				// ready
				d.DrawString(288, 160,"Ready", 2);
				break;
			case 1:
				// stage clear!!
				d.DrawString(272, 160,"Clear!", 6);
				break;
			case 2:
				// emergency
				if (Mills < 800 * 2) {
					d.DrawString(240, 160,"Emergency!", 2);
				}
				break;
			case 3:
				// stage number
				d.DrawString(256, 160, "Stage", 2);
				d.DrawString(352, 160, special_0n(Stage),
						7);
				break;
			case 4:
				// speed up
				d.DrawString(256, 160,"Speed Up!",
						(Stage_mode == 1 ?  5 :  1));
				break;
			case 5:
				// bullet max
				d.DrawString(224, 160,"Shot Max Up!", 2);
				break;
			case 6:
				// bullet power
				d.DrawString(208, 160,"Shot Power Up!",  4);
				break;
			case 7:
				// flush bomb
				d.DrawString(240, 160,"Flush Bomb!", 6);
				break;
			case 8:
				// shot special
				d.DrawString(224, 160,"Shot Special!", 3);
				break;
			case 9:
				// full restore
				d.DrawString(240, 160,"Full Power!",
						(Stage_mode == 2 ? 0 : 7));
				break;
			case 10:
				// ship +1
				d.DrawString(256, 160,"Ship 1up!", 0x86);
				break;
			case 11:
				// boss destroyed
				d.DrawString(240, 160,"Destroyed!", 5);
				break;
			case 12:
				// game over
				d.DrawString(240, 160,"Game Over", 2);
				break;
			}
		}

		// ポーズ中ならポーズ中の文字を表示
		if(m_has_pause_menu == PAUSE_STOP && m_gamePause == 1){
			d.DrawString(288, 128, "PAUSE", (Stage_mode == 2 ? 0 : 7));

			if(Mills < 1600){
				d.DrawString(192, 240, "Push 'Q' to Quit", 6);
			}
		}
	}

	public void info_ready() {
		Info_type = 0;
		Info_lefttime = 120;
	}

	public void info_clear() {
		Info_type = 1;
	}

	public void info_emerge() {
		Info_type = 2;
	}

	public void info_stage() {
		Info_type = 3;
		Info_lefttime = 120;
	}

	public void info_item() {
		// Imode is offset by 3 to reach the drawtext cases. For example, Imode 2 gives Info_type
		// 5, which shows "Shot Max Up!".
		Info_type = Imode + 3;
		Info_lefttime = 120;
	}

	public void info_flush() {
		Info_type = 7;
		Info_lefttime = 120;
	}

	public void info_dest() {
		Info_type = 11;
		Info_lefttime = 240;
	}

	public void info_over() {
		Info_type = 12;
		Info_lefttime = 240;
	}

	public void put_exp_32(CommonFunc d, int n) {
		d.DrawBitmap(X[n], Y[n], Bomb_pt[Dead[n]] + BitmapConst.ExplosionL_1, null, 1.0f /* scale */, 1.0f /* scale */, 0.0f /* rot */, 0 /* flg */);
	}

	public void put_exp_16(CommonFunc d, int n) {
		d.DrawBitmap(X[n], Y[n], Bomb_pt[Dead[n]] + BitmapConst.ExplosionS_1, null, 1.0f /* scale */, 1.0f /* scale */, 0.0f /* rot */, 0 /* flg */);
	}

	public void lader_box(CommonFunc d, int n, int l, int c) {
		// Maps the object to the radar at 1/8 scale. For example, X 160 and Y 64 give a box from
		// (300, 362) to (300 + l + 1, 366).
		int sx = 280 + floor(X[n] / 8);
		int sy = 354 + floor(Y[n] / 8);
		int ex = sx + l + 1;
		int ey = sy + 4;
		d.DrawRect(sx, sy, ex, ey, pal[c]);
	}

	public void gr_pset(CommonFunc d, int x, int y, int c) {
		d.DrawRect(x, y, x + 1, y + 1, pal[c]);
	}
}
