/*
 * Draws a 100-entry score table inside a tiled frame and scrolls it with a single counter,
 * m_disp_text, whose timeline is set on the first tick of each scene. Until m_disp_wait the top
 * rows hold; from there to m_disp_over the list scrolls 16 units per row; after that it holds on
 * ranks 90-99 until m_disp_loop. For name entry the counter is fixed so that the new rank is in
 * view, and a 4x26 character grid drives a cursor that writes up to eight characters into that
 * rank. tickframe alone advances this state, and the draw methods only read it.
 */
package jp.torvanix.android.superdepth;

import android.util.Log;

/**
 * Ranking screen with three modes chosen by m_scene: SCN_RECORD loops the list, SCN_RESULT shows the
 * list once after a game, and SCN_NAMEIN is name entry.
 */
public class GameRecord extends GameInstance {
	
	/**
	 * -1 until the first tick sets up the scene's timeline; drawtext draws nothing while it is
	 * negative, and init puts it back to -1 so that re-entry restarts the timeline.
	 */
	private int m_disp_text = -1;
	
	/**
	 * Timeline marks in m_disp_text units; the first tick replaces these initial values.
	 */
	private int m_disp_wait = 160;
	private int m_disp_over =1600;
	private int m_disp_loop =1664;
	private int m_disp_rank =  -1;
	
	/**
	 * Name-entry state: m_cursor_p is the character slot 0..7, m_cursor_x/y is the grid cell
	 * (0..25, 0..3), m_cursor_mv is the key-repeat timer and m_cursor_sw is the 12-tick blink
	 * phase.
	 */
	private int m_cursor_p =  0;
	private int m_cursor_x =  0;
	private int m_cursor_y =  0;
	private int m_cursor_mv=  0;
	private int m_cursor_sw=  0;
	
	public GameRecord() {
		Log.d("SuperDepth", "GameRecord");
	}
	
	@Override
	public int has_pause_menu() { return PAUSE_NEEDFOCUS; }
	
	@Override
	public void init() {
		m_disp_text = -1;
		Log.d("SuperDepth", "GameRecordInit");
	}

	@Override
	public void tickflash(CommonFunc cf, int mode) {
	}
	
	@Override
	public int tickframe(CommonFunc cf) {
		if(m_disp_text<0) {
			m_disp_text=0;
			switch(m_scene) {
			case SCN_RECORD:
				// At 2 units a tick this is 160 ticks at the top, 720 scrolling and 160 at the
				// bottom, then back to 0.
				m_disp_wait = 320;
				// For SCN_RECORD, the list scrolls for 1440 ticks at 2 per tick, 1440/16 = 90 rows,
				// and then the loop restarts.
				m_disp_over = m_disp_wait+1440;
				m_disp_loop = m_disp_over+320;
				m_disp_rank = -1;
				cf.PlayBGM(BGM_NAMEINN);
				break;
			case SCN_RESULT:
				// At 8 units a tick this is 80 ticks at the top, 180 scrolling and 120 at the
				// bottom before returning to the opening.
				m_disp_wait = 640;
				m_disp_over = m_disp_wait+1440;
				m_disp_loop = m_disp_over+960;
				m_disp_rank = -1;
				break;
			case SCN_NAMEIN:
				m_disp_wait =    0;
				// With no wait and an unreachable end, drawtext uses m_disp_text/16 as the first
				// rank and m_disp_text%16 as the shift, and m_disp_text does not change in this
				// scene.
				m_disp_over = Integer.MAX_VALUE;
				m_disp_loop =    0;
				m_disp_rank = get_rank_idx();
				// Puts the new rank in view: ranks 0-9 show from the top and ranks 95-99 on the
				// last page (first rank 90); any other rank lands in the sixth row, e.g. rank 42
				// gives 592, so the list starts at 37.
				if(m_disp_rank<10) {
					m_disp_text = 0;
				}
				else if(m_disp_rank>=95) {
					m_disp_text = 1440;					
				}
				else {
					m_disp_text = (m_disp_rank-5)*16;
				}
				m_cursor_p = 0;
				m_cursor_y = 0;
				m_cursor_x = 0;
				cf.PlayBGM(BGM_NAMEINN);
				break;
			}
		}
		if(m_scene==SCN_RECORD) {
			if((m_key_state&TRIG_ANY) !=0) {
				fade_scene(SCN_OPENING);
			}
			m_disp_text += 2;
			if(m_disp_text>=m_disp_loop) { 
				m_disp_text=0;
			}			
		}
		else if(m_scene==SCN_RESULT) {
			m_disp_text += 8;
			if(m_disp_text>=m_disp_loop || (m_key_state&TRIG_ANY)!=0) {
				fade_scene(SCN_OPENING);				
			}
		}
		else {					
			m_cursor_mv++;
			// A fresh direction press moves at once, and a held direction then repeats every 6
			// ticks.
			if((m_key_state&(TRIG_U|TRIG_D|TRIG_L|TRIG_R))!=0) m_cursor_mv=6;
			// Cells whose i_input entry is negative are gaps; after any move the cursor steps
			// right past them, and Left first steps further left past them.
			if(m_cursor_mv>=6) {
				if((m_key_state&HOLD_D)!=0) { // Down
					m_cursor_y++; if(m_cursor_y>3) m_cursor_y=0;					
				}
				if((m_key_state&HOLD_U)!=0) { // Up
					m_cursor_y--; if(m_cursor_y<0) m_cursor_y=3;					
				}				
				if((m_key_state&HOLD_R)!=0) { // Right
					m_cursor_x++; if(m_cursor_x>25) m_cursor_x=0;
				}
				if((m_key_state&HOLD_L)!=0) { // Left
					m_cursor_x--;
					if(m_cursor_x<0) m_cursor_x=25;
					while(i_input[m_cursor_y*26+m_cursor_x]<0) m_cursor_x--;
				}
				while(i_input[m_cursor_y*26+m_cursor_x]<0) m_cursor_x++;
				m_cursor_mv=0;
			}
			if(m_sysType == SYS_FLASH) {
				if(112<=m_mouse_x && m_mouse_x<528 && 304<=m_mouse_y && m_mouse_y<368) {
					// Maps 16-px cells onto the grid; e.g. mouse (200, 320) gives cell x 5, y 1,
					// using the same (7, 19) cell origin that drawtext uses for the input rows and
					// cursor.
					int xc=m_mouse_x/16-7, yc=m_mouse_y/16-19;
					if(i_input[yc*26+xc]>=0) {
						m_cursor_x=xc;
						m_cursor_y=yc;
					}
				}
			}
			m_cursor_sw++;
			// The blink phase runs 0..11, and drawtext shows the black cursor box for phases 0-5.
			if(m_cursor_sw>=12) { m_cursor_sw=0; }
			if((m_key_state&(TRIG_1|TRIG_2|TRIG_ENTER))!=0) {
				cf.PlaySE(EFS_BOMB);
				// Del and Forward only move the write slot within 0..7 and change no stored
				// character.
				int c=i_input[m_cursor_y*26+m_cursor_x];
				if(c==27) { // Del
					m_cursor_p--;
					if(m_cursor_p<0) m_cursor_p=0;
				}
				else if(c==28) { // Forward
					m_cursor_p++;
					if(m_cursor_p>7) m_cursor_p=7;
				}
				else if(c==29) { // Exit
					net_ranking_name();
					fade_scene(SCN_OPENING);
				}
				else { // Other character
					set_rank_name(m_cursor_p, c);
					m_cursor_p++;
					// After the eighth character the slot stays at 7 and the cursor jumps to grid
					// cell (25, 3).
					if(m_cursor_p>7) {
						m_cursor_p = 7;
						m_cursor_x = 25;
						m_cursor_y = 3;
					}
				}
			}							
		}		
		return 0;
	}
	
	@Override
	public void drawframe(CommonFunc d, int spent) {		
		int x,y;
		// Clear Status Line
		d.DrawRect(32, 384, 608, 400,  0xff000000);	
		// Left
		d.DrawRect(32, 0, 64, 384,  0xff000000);
		// Right
		d.DrawRect(576, 0, 608, 384,  0xff000000);
		// Center
		d.DrawRect(64, 0, 576, 384,  0xff999999);
		// Frame
		for(y=0;y<24;y++) {
			// 24 rows of 16 px fill the 384-px playfield; m_waku[y] offsets the tile constants for
			// each row, and rows whose value is 3 draw only the two side tiles.
			d.DrawBitmap( 64,y*16, m_waku[y]+BitmapConst.WakuUL, null, 1.0f, 1.0f, 0.f, 0);
			d.DrawBitmap(560,y*16, m_waku[y]+BitmapConst.WakuUR, null, 1.0f, 1.0f, 0.f, 0);
			if(m_waku[y]!=3) {
				for(x=3;x<33;x++) {
					d.DrawBitmap(32+x*16,y*16, m_waku[y]+BitmapConst.WakuUM, null, 1.0f, 1.0f, 0.f, 0);
				}
			}
		}
	}
	
	@Override
	public void drawrader(CommonFunc cf, int spent) {
	}

	@Override
	public void drawtext(CommonFunc d, int spent) {
		int x=0,y=0,px=-1,py=-1,h=0;
		String sc="";
		
		if(m_disp_text>=0) {
			// Header
			d.DrawStringSlow( 80, 16, "Super Depth  Top Score Ranking", 0);
			// Top score
			d.DrawStringSlow( 80, 64, m_rank_top, 7);
			// Draw Frame
			d.DrawStringSlow( 64, 80, "--------------------------------", 7);
			d.DrawStringSlow( 64,256, "--------------------------------", 7);
			// Draw Records
			px=-1;
			py=-1;			
			d.pushRecordClip();
			{
				// ofs is the pixel shift within a row and h is the first rank shown; before the
				// wait both are 0, during the scroll both come from m_disp_text - m_disp_wait, and
				// afterwards h stays at 90 with no shift.
				int ofs=(m_disp_text>=m_disp_wait)?((m_disp_text<m_disp_over)?(m_disp_text-m_disp_wait)%16:0):0;
				h=(m_disp_text>=m_disp_wait)?((m_disp_text<m_disp_over)?(m_disp_text-m_disp_wait)/16:90):0;				
				for(y=0;y<=10;y++) {
					// An eleventh row is drawn only while a shift is in progress, to fill the
					// bottom gap, and never past rank 99.
					if((h+y)<100 && (y<10 || ofs>0)) { // Hide Last 1/16
						int yp=(6+y)*16-ofs;
						String ns=get_rank_nth(h+y);
						if((h+y)==m_disp_rank) {
							// highlight
							d.DrawStringSlow( 80, yp, ns, 6);
							// The name starts at character 13 of the rank line, so slot p sits at
							// x 80+(13+p)*16 = (18+p)*16; that character is drawn again over the
							// cursor box below.
							px=(18+m_cursor_p)*16;
							py=yp;
							sc=ns.substring(13+m_cursor_p,14+m_cursor_p);
						}
						else {
							d.DrawStringSlow( 80, yp, ns, 7);
						}
					}
				}
			}
			d.popRecordClip();
			// Draw Highlight Cursor
			if(px>0) {
				// Blink!
				if(m_cursor_sw<6) {
					d.DrawRect(px, py, px+16, py+16,  0xff000000);
				}
				// Character
				d.DrawStringSlow( px, py, sc, 6);
			}
			if(m_scene==SCN_RECORD) {
				if(Mills<1600) {
					d.DrawStringSlow( 144, 320, "Hit any key to return.", 6);
				}
			}
			else if(m_scene==SCN_RESULT) {
				d.DrawStringSlow( 128, 320, "Your score is        pts.", 6);
				// x 352 is 128 plus 14 characters of 16 px, the blank left after "Your score is ".
				d.DrawStringSlow( 352, 320, get_str_score(), 7);
			}
			else { // Name entry
				// Draw Input
				for(x=0;x<4;x++) {
					// Rows at y (19+x)*16 line up with the touch grid and cursor origin used in
					// tickframe.
					d.DrawStringBlock( 112, (19+x)*16, m_input[x], 7, x);
				}
				px=(m_cursor_x+7)*16;
				py=(m_cursor_y+19)*16;
				d.DrawRect(px, py, px+16, py+16,  0xff000000);
				d.DrawStringSlow( px, py, schar(i_input[m_cursor_y*26+m_cursor_x]), 6);
			}
		}
	}
}
