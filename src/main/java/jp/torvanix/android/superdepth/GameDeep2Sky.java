/*
 * Plays a timed scene in which the ship leaves the deep for the sky. init resets the shared static
 * counters. On its first tick, tickframe caches the bitmaps and starts the music. It then counts
 * Info_lefttime down through three steps: a 50-tick wait, then 68 ticks in which the split line,
 * the sprite and the floor scroll down 4 pixels per tick, then a final wait that ends in the sky
 * scene once the music stops. drawframe reads the same counters and shifts the drawing up by a
 * fraction of 4 pixels to smooth the motion between ticks.
 */
package jp.torvanix.android.superdepth;

import android.util.Log;

public class GameDeep2Sky extends GameStage
{
	private static int sY;
	private static int ofs;
	private static int step;
	private static int m_tick_1st;

	public GameDeep2Sky()
	{
		Log.d("SuperDepth", "GameDeep2Sky");
	}

	public void init()
	{
		info_clear();
		sY = 41;
		Info_lefttime = 50;
		step = 0;
		ofs = 0;
		m_tick_1st = 0;
	}

	public int tickframe(CommonFunc game)
	{
		if (super.tickframe(game) != 0)
			return 1;

		if(m_tick_1st == 0)
		{
			m_tick_1st = 1;

			game.CacheBitmap(BitmapConst.Yamaboku_SKY);

			game.CacheBitmap(BitmapConst.Missile1_UL);
			game.CacheBitmap(BitmapConst.Missile1_UM);
			game.CacheBitmap(BitmapConst.Missile1_UR);

			game.CacheBitmap(BitmapConst.Missile2_UL);
			game.CacheBitmap(BitmapConst.Missile2_UM);
			game.CacheBitmap(BitmapConst.Missile2_UR);

			game.CacheBitmap(BitmapConst.Eyewash_LL);
			game.CacheBitmap(BitmapConst.Eyewash_L);
			game.CacheBitmap(BitmapConst.Eyewash_M);
			game.CacheBitmap(BitmapConst.Eyewash_R);
			game.CacheBitmap(BitmapConst.Eyewash_RR);
			game.CacheBitmap(BitmapConst.Spooky);
			game.CacheBitmap(BitmapConst.Fratricide);
			game.CacheBitmap(BitmapConst.Scourge);

			game.PlayBGM(BGM_DEEP2SKY);
		}

		Info_lefttime--;
		if(Info_lefttime <= 0)
		{
			switch(step)
			{
			case 0:
				Info_lefttime = 68;
				step++;
				break;
			case 1:
				Info_lefttime = 50;
				step++;
				break;
			case 2:
				// wait for the music to finish before switching scenes
				if(game.isBGMPlaying() == 0)
				{
					change_scene(SCN_SKY);
				}
				break;
			}
		}

		if(step ==  1)
		{
			sY += 4;
			ofs += 4;
			Y[0] += 4;
		}
		return 0;
	}

	public void drawframe(CommonFunc draw,int spent)
	{
		float nP = m_delay - 1 - spent;
		// dP falls from (m_delay-1)/m_delay to 0 as spent grows; with m_delay 4 and spent 0 it is
		// 0.75, so items are drawn 3 pixels above their tick position.
		float dP = (1.0f * nP / m_delay);

		if(draw.isScaled())
		{
			draw.DrawRect(32,   0, 608, floor(sY - 22-4*dP), 0xFF00BBDD);
			draw.DrawRect(32, floor(sY- 2-4*dP), 608, 352, 0xFF000077);
			draw.DrawBitmap(32,Y[0]-4*dP,BitmapConst.Horizon, null,1,1,0,0);
		}
		else
		{
			draw.DrawRect(32,   0, 608, floor(sY - 4*dP), 0xFF00BBDD);
			draw.DrawRect(32, floor(sY - 4*dP), 608, 352, 0xFF000077);
		}

		draw.DrawBitmap(X[0],Y[0]-4.0f*dP,(step <= 1) ? BitmapConst.Yamaboku_DEEP : BitmapConst.Yamaboku_SKY,null,1,1,0,0);

		// The floor is drawn only while ofs is under 32, which covers the first 8 ticks of the
		// scroll (ofs 0 to 28).
		if((ofs + 320) < 352)
		{
			draw.DrawBitmap(32,ofs+320-4.0f*dP,(Stage>4) ? BitmapConst.Bottom2 : BitmapConst.Bottom1,null,1,1,0,0);
		}
	}

	public void drawrader(CommonFunc draw,int spent)
	{
		draw.DrawRect(32,352,240,400,0xFF999999);
		draw.DrawRect(240,352,400,400,0xFF000000);
		draw.DrawRect(400,352,608,400,0xFF999999);
	}
}
