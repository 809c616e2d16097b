/*
 * Plays the closing scene. For 200 ticks the ship sprite moves towards (400, 164), the Earth
 * bitmap slides right 2 pixels per tick and the stars scroll. The scene then holds for 100 more
 * ticks with the congratulation text, and after that tickframe calls fade_scene toward the cast
 * scene on every later tick. drawframe sets m_gameOver to 2 once the hold starts.
 */
package jp.torvanix.android.superdepth;

import android.util.Log;

public class GameEnding extends GameStage
{
	private static int ex;

	private static int cnt;
	private static int m_tick_1st;

	public GameEnding()
	{
		Log.d("SuperDepth", "GameEnding");
	}

	public int has_pause_menu()
	{
		return PAUSE_NONSTOP;
	}

	public void init()
	{
		m_tick_1st = 0;

		ex =  -260;
		cnt = 0;
		m_gameOver = 0;
	}

	public int tickframe(CommonFunc game)
	{
		int ttt;

		if (super.tickframe(game) != 0)
			return 1;

		if(m_tick_1st == 0)
		{
			m_tick_1st = 1;

			game.CacheBitmap(BitmapConst.Earth);
			game.PlayBGM(BGM_ENDING);
		}

		if(cnt < 200)
		{
			Vx[0] =  sgn(400-X[0])*2;
			Vy[0] =  sgn(164-Y[0]);

			X[0] +=  Vx[0];
			Y[0] +=  Vy[0];

			// Starting from -260, 200 ticks of 2 pixels leave ex at 140.
			ex +=  2;

			for(ttt = 0;ttt < 70;ttt++)
			{
				star_x[ttt] +=  2*star_v[ttt];
				if(star_x[ttt] > 639){star_x[ttt] -= 640;}
			}
			cnt++;
		}else{
			if(cnt < 300)
			{
				Vx[0] = 0;
				Vy[0] = 0;
				cnt++;
			}else{
				fade_scene(SCN_ENDCAST);
			}
		}
		return 0;
	}

	public void drawframe(CommonFunc draw,int spent)
	{
		int ttt;
		float nP = m_delay - 1 - spent;
		float dP = (1.0f * nP / m_delay);

		if(cnt >= 200)
		{
			m_gameOver = 2;
		}

		draw.DrawRect(32,  0, 608, 352, 0xFF000000);


		for(ttt = 0;ttt < 70;ttt++)
		{
			gr_pset(draw, star_x[ttt]-floor(2*star_v[ttt]*dP),star_y[ttt],star_col[ttt]);
		}

		draw.DrawBitmap(X[0]-Vx[0]*dP,Y[0]-Vy[0]*dP,BitmapConst.Yamaboku_DEEP,null,1,1,0,0);

		draw.DrawBitmap(ex-2.0f*dP,112,BitmapConst.Earth,null,1,1,0,0);
	}

	public void drawrader(CommonFunc draw,int spent)
	{
		draw.DrawRect(32,352,240,400,0xFF999999);
		draw.DrawRect(240,352,400,400,0xFF000000);
		draw.DrawRect(400,352,608,400,0xFF999999);
		lader_box(draw,0,7,15);
		// The radar dot follows ex/8: it sits at 256 at the start (-260/8 truncates to -32) and at
		// 305 at the end.
		draw.DrawCircle(ex / 8 + 288,376,7,0xFF00BBDD);
	}

	public void drawtext(CommonFunc draw,int spent)
	{
		super.drawtext(draw, spent);

		if(cnt >= 200)
		{
			draw.DrawString(192,64,"Congratulation!!",2);
			draw.DrawString(96,288,"Yamaboku find another earth.",5);
		}
	}
}
