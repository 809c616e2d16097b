/*
 * Plays the animated logo scene, then fades to the opening scene. init resets the counters and
 * starts the ranking fetch early. tickframe runs four phases in turn: the background fades in, the
 * second shape shrinks from 20 times its size to 1, the first shape fades in, then the screen
 * holds for 120 ticks. drawframe reads the same counters.
 */
package jp.torvanix.android.superdepth;

import android.util.Log;

public class GameBiologo extends GameInstance {
	private static final int ptn[][][] = {
		{
			{ 79, 38, 79,369, 31,369, 31,134, 79, 93, 31, 93},
			{111, 38,255, 38,255,369,111,369,111,134,159, 93,159,326,207,326,207, 93,111, 93},
			{287, 38,431, 38,431,369,287,369,287,134,335, 93,335,326,383,326,383, 93,287, 93},
			{463, 38,511, 38,463,157},
			{575, 38,612, 38,495,369,447,369},
			{607,240,607,369,559,369}
		}, {
			{127,134,287,134,287,167,255,198,287,198,287,261,191,261,191,198,223,167,223,230,255,230,255,198,223,198,255,167,159,167},
			{335,134,335,261,303,261,303,198,335,167,303,167},
			{351,167,447,167,447,261,351,261,351,230,383,198,383,230,415,230,415,198,351,198}
		}
	};
	private int m_fin;
	private float m_mag;
	private int m_pct;
	private int m_tim;
	private int m_1st;

	public GameBiologo(){
		Log.d("SuperDepth", "GameBiologo");
	}
	@Override
	public int  has_pause_menu(){ return PAUSE_NONSTOP; }
	@Override
	public void init(){
		Log.d("SuperDepth", "==initBiologo==");
		m_fin = 0;
		m_mag = 20.0f;
		m_pct = 255;
		m_tim = 0;
		m_1st=0;
		GameInstance.m_onlyone.net_ranking_read();
	}
	@Override
	public void tickflash(CommonFunc d,int in_out){
	}
	@Override
	public int tickframe(CommonFunc d){
		if (m_fin<255){
			if ((m_fin+=5)>255){
				m_fin=255;
			}
		}else if (m_mag>1.0){
			// Shrinks by 2.5 percent per tick. The music starts once, on the first tick the scale
			// is below 8. The scale snaps to exactly 1 because drawframe compares it with 1.0.
			m_mag*=0.975f;
			if (m_mag<1.01){
				m_mag = 1.0f;
			}else if(m_mag<8.0&&m_1st==0){
				d.PlayBGM(BGM_BIO100);
				m_1st=1;
			}
		}else if (m_pct>0){
			if ((m_pct-=4)<0){
				m_pct=0;
			}
		}else if (m_tim<120){
			m_tim++;
		}else{
			fade_scene(SCN_OPENING);
		}
		// key press skips the logo
		if (m_fin==255&&(m_key_state&TRIG_ANY)!=0){
			fade_scene(SCN_OPENING);
		}
		return 0;
	}
	@Override
	public void drawframe(CommonFunc d,int elapsed){
		d.DrawRGB(m_fin, m_fin, m_fin);
		if (m_fin==255){
			if (m_mag==1.0){
				// The colour runs from white at m_pct 255 (green is 204+51) to 0x00cc00 at 0, so
				// the shape emerges from the white background.
				d.DrawPath(ptn[0], 0xff000000|(m_pct<<16)|((204+m_pct/5)<<8)|m_pct, 320, 200, 1);
			}
			d.DrawPath(ptn[1], 0xffff5500, 320, 200, m_mag);
		}
	}
	@Override
	public void drawrader(CommonFunc d,int elapsed){
	}
	@Override
	public void drawtext(CommonFunc d,int elapsed){
		if (m_tim>0&&m_tim<120){
			d.DrawString(224, 272, "- Presents -", 1);
		}
	}
}
