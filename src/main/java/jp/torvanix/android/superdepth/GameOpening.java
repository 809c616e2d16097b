/*
 * Runs the title screen: each tick moves fish sprites across the sea, cycles a scrolling credit
 * line at the bottom and reads keys or touches to drive a three-row menu (Game Start, Record,
 * Sound). Choosing Game Start opens a second step that picks a control mode, and confirming that
 * starts the game. tickframe updates the shared X, Y and Vx arrays plus the menu and credit
 * counters, while drawframe and drawtext only read them. The first tick starts the opening music,
 * and the title and sprites are drawn only from then on.
 */
package jp.torvanix.android.superdepth;

import android.util.Log;

public class GameOpening extends GameInstance {
	
	private int m_disp_title = 0;
	/**
	 * Menu row: 0 Game Start, 1 Record, 2 Sound; init resets it to 0.
	 */
	private int m_sel_mode = 2;
	private int m_sel_pad = 0;
	/**
	 * 0 while the main menu shows, 1 after Game Start is chosen; in step 1 Up/Down move m_sel_pad,
	 * and the next confirmation starts the game.
	 */
	private int m_sel_step = 0;
	
	/**
	 * Eight lines shown in turn in the bottom bar; credit_num wraps at 8, so that count has to
	 * match this array's length.
	 */
	public static final String[] Credit = {
		"     Game Design : rovo & mimel     ",
		"   Character Design : mimel & rovo  ",
		"  Music Composition : SOL & BRANDT  ",
		"        Font Design : mimel         ",
		"         Programming : rovo         ",
		"         Lab_777% Presents          ",
		"     Super Depth  version 1.00      ",
		"   @ 1991 rovo & mimel / Lab_777%   " };
	private int credit_num = 0;
	/**
	 * Ticks into the current credit line, 0..107; drawtext splits it into three 36-tick phases.
	 */
	private int credit_cnt = 0;
	
	public GameOpening() {
		Log.d("SuperDepth", "GameOpening");
	}
	
	@Override
	public int has_pause_menu() { return PAUSE_NEEDFOCUS; }
	
	@Override
	public void init() {
		// Slot 0 is the player's ship; slots 1..Enemy are fish, and Y 0 marks a free fish slot
		// that tickframe may refill.
		for(int i=0;i<=Enemy;i++) {
			Vx[i]=0;
			Y[i]=0;
		}
		X[0]=288;
		Y[0]=SHIP_DEEP_Y;
		m_disp_title = 0;
		credit_num = 0;
		credit_cnt = 0;
		m_gameOver = 0;
		m_sel_mode = 0;
		m_sel_pad = 0;
		m_sel_step = 0;
		Log.d("SuperDepth", "GameOpeningInit");
	}
	
	@Override
	public void tickflash(CommonFunc cf, int mode) {
	}
	
	@Override
	public int tickframe(CommonFunc cf) {
		int i;
		
		for(i=Enemy;i>=1;i--) {
			X[i]+=Vx[i];	
		}
		for(i=1;i<=Enemy;i++) {
			// A free slot refills with chance 1 in 10 per tick, and Vx points toward x 320; e.g.
			// when random(2) yields 0, X is -32 and Vx is positive, so the fish swims right.
			if(random(10)==0 && Y[i]==0) {
				Y[i]=random(7)*32+64;
				X[i]=random(2)*640-32;
				Vx[i]=sgn(320-X[i])*(random(8)+1);
			}
			// The slot is freed once its next step would reach x <= -32 or x >= 608; X and Vx are
			// left for the next spawn to overwrite.
			if(X[i]+Vx[i]<=-32 || X[i]+Vx[i]>=608) {
				Y[i]=0;
			}
		}
		// Setting -1 before the increment below restarts the count at 0, so each credit line lasts
		// 108 ticks.
		if(credit_cnt>=108) {
			credit_cnt=-1;
			credit_num++;
			if(credit_num>=8) {
				credit_num=0;
			}
		}
		credit_cnt++;
		
		if(m_disp_title==0) {
			m_disp_title=1;
			cf.PlayBGM(BGM_OPENNING);
		}
		
		// While paused, the RST1 trigger quits and any trigger resumes; both calls run if one tick
		// carries both bits.
		if(m_gamePause!=0) {
			if((m_key_state&TRIG_RST1)!=0) {
				cf.ResetPause();
				cf.Shutdown();
			}
			if((m_key_state&TRIG_ANY)!=0) {
				cf.Unpause();
			}	
		}
		else {
			// Up and Down edit m_sel_mode on the main menu and m_sel_pad on the control-mode step,
			// each wrapping within 0..2.
			if((m_key_state&TRIG_U)!=0) {
				if(m_sel_step==0) {
					m_sel_mode--;
					if(m_sel_mode<0) {
						m_sel_mode=2;				
					}
				}
				else {
					m_sel_pad--;
					if(m_sel_pad<0) {
						m_sel_pad=2;				
					}
				}
			}
			if((m_key_state&TRIG_D)!=0) {
				if(m_sel_step==0) {
					m_sel_mode++;
					if(m_sel_mode>2) {
						m_sel_mode=0;				
					}
				}
				else {
					m_sel_pad++;
					if(m_sel_pad>2) {
						m_sel_pad=0;
					}
				}
			}
			// Keys confirm with mouse mode 0, and the touch path below confirms with 1.
			if((m_key_state&(TRIG_1|TRIG_2|TRIG_ENTER))!=0) {
				menu_enter(cf,0);
			}
			else {
				// Touching the rows picks only in the first step; the control modes use the pad.
				if((m_sysType==SYS_FLASH || m_sysType==SYS_ANDROID_LARGE) && m_sel_step==0) {
					// Rows are 32 px tall from y 200; a y on a shared edge such as 232 goes to the
					// upper row because that test comes first, and a release inside the rows
					// confirms the row just picked.
					if(240<=m_mouse_x && m_mouse_x<=400) {
						if(200<=m_mouse_y && m_mouse_y<=232) m_sel_mode = 0;
						else if(232<=m_mouse_y && m_mouse_y<=264) m_sel_mode = 1;
						else if(264<=m_mouse_y && m_mouse_y<=296) m_sel_mode = 2;
						if((m_key_state&TRIG_RELEASED)!=0) {
							if(200<=m_mouse_y && m_mouse_y<=296) {
								menu_enter(cf,1);
							}								
						}
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * Acts on m_sel_mode; mmode is stored as m_mouseMode only when the control-mode step confirms
	 * the start.
	 */
	public void menu_enter(CommonFunc cf,int mmode) {
		if(m_sel_mode==0) {
			// Game Start first shows the control modes; confirming one starts the game.
			if(m_sel_step==0) {
				m_sel_step=1;
			}
			else {
				m_mouseMode=mmode;
				m_padMode=m_sel_pad;
				game_scene(MODE_INIT);
			}
		}
		else if(m_sel_mode==1) {
			fade_scene(SCN_RECORD);
		}
		else if(m_sel_mode==2) {
			// Flips between 0 and 1 and has CommonFunc switch the music to match.
			m_sound_on = (m_sound_on==0) ? 1:0;
			cf.SwitchBGM();
		}	
	}
	
	@Override
	public void drawframe(CommonFunc d, int spent) {	
		// sY is the sea line; on scaled displays the sky stops 22 px above it and the sea starts 2
		// px above it, with the Horizon bitmap drawn as well.
		int sY = norm(Myu8<4) + 41;		
		if(d.isScaled()) {
			d.DrawRect(32, 0, 608, sY-22, 0xff00bbdd);
			d.DrawRect(32, sY-2, 608, 324, 0xff000077);
			d.DrawBitmap(32, Y[0]+norm(Myu8<4), BitmapConst.Horizon, null, 1.0f, 1.0f, 0.f, 0);
		}
		else {
			d.DrawRect(32, 0, 608, sY,  0xff00bbdd);	
			d.DrawRect(32, sY, 608, 324,  0xff000077);	
		}
		// Bottom Bar		
		d.DrawRect(32, 351, 608, 353, 0xff999999);
		d.DrawBitmap(32, 320, BitmapConst.Bottom1, null, 1.0f, 1.0f, 0.f, 0);
		d.DrawRect(32, 367, 608, 385, 0xff999999);
		d.DrawBitmap(32, 352, BitmapConst.WakuU36, null, 1.0f, 1.0f, 0.f, 0);
		d.DrawBitmap(32, 384, BitmapConst.WakuB36, null, 1.0f, 1.0f, 0.f, 0);
		// Entities
		if(m_disp_title>0) {
			for(int i=Enemy;i>=1;i--) {
				// Fish in rows 64 and 96 move but are not drawn; X is extrapolated by
				// Vx*spent/m_delay so motion is smooth between ticks, and the -1 x-scale mirrors
				// fish heading right.
				if(Y[i]>=100)
					d.DrawBitmap(X[i]+Vx[i]*spent/m_delay, Y[i], BitmapConst.Tiddler, null, (Vx[i]>0)?-1:1, 1.0f, 0.f, 0); // Enemies
			}
			d.DrawBitmap(X[0], Y[0]+norm(Myu8<4), BitmapConst.Yamaboku_DEEP, null, 1.0f, 1.0f, 0.f, 0); // Character			
		}		
	}
	
	@Override
	public void drawrader(CommonFunc cf, int spent) {
	}
	
	@Override
	public void drawtext(CommonFunc d, int spent) {
		if(m_disp_title>0) {
			d.DrawBitmap(176, 64, BitmapConst.Logo, null, 1.0f, 1.0f, 0.f, 0);
			d.DrawBitmapColored(145, 33, BitmapConst.Super, 2, 1.0f, 1.0f, 0.f, 0);
			
			if(m_gamePause==1) {
				// The quit hint blinks, showing only while Mills is under 1600.
				if(Mills<1600) {
					d.DrawString(192, 240, "Push 'Q' to Quit", 6);
				}
			}
			else {
				if(m_sel_step==0) {
					// The selected row uses colour 6; for Sound, the current setting keeps a
					// distinct colour even when the row is not selected.
					d.DrawString(240, 208, "Game Start", (m_sel_mode==0)?6:0);
					d.DrawString(272, 240, "Record", (m_sel_mode==1)?6:0);
					d.DrawString(224, 272, "Sound", (m_sel_mode==2)?6:0);
					if(m_sound_on!=0) {
						d.DrawString(320, 272, "On", (m_sel_mode==2)?6:14);
						d.DrawString(352, 272, "/Off", (m_sel_mode==2)?15:0);
					}
					else {
						d.DrawString(320, 272, "On/", (m_sel_mode==2)?15:0);
						d.DrawString(368, 272, "Off", (m_sel_mode==2)?6:14);
					}
				}
				else {
					d.DrawString(176, 208, "Select Control Mode", 7);
					d.DrawString(240, 240, "Virtual Pad", (m_sel_pad==0)?6:0);
					d.DrawString(240, 256, "Tilt & Tap", (m_sel_pad==1)?6:0);
					d.DrawString(240, 272, "One Finger", (m_sel_pad==2)?6:0);
				}				
			}
			// Scroll Credits
			if(credit_cnt<36) {
				d.DrawString((37-credit_cnt)*16, 368, Credit[credit_num], 7);
			}
			else if(credit_cnt>=36 && credit_cnt<72) {
				d.DrawString(32, 368, Credit[credit_num], 7);
			}
			else if(credit_cnt>=72 && credit_cnt<108) {
				d.DrawString((73-credit_cnt)*16, 368, Credit[credit_num], 7);
			}
		}
	}
}
