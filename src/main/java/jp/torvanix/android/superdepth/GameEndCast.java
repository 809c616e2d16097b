/*
 * Shows the end-of-game cast roll and then the credits. tickframe holds each of the 18 cast cards
 * (cast 0 to 17) for NCNT ticks and then requests a fade-out. tickflash reacts to the finished
 * fade-out by advancing cast and requesting a fade-in, so the two methods together step through
 * the cards. Card 18 shows the credit text until the music has stopped and at least 160 ticks have
 * passed. Card 19 is a blank screen held 21 ticks before game_scene(MODE_NEXT).
 */
package jp.torvanix.android.superdepth;

import android.util.Log;

public class GameEndCast extends GameInstance
{
	private int cast;
	private int cnt;
	private static final int NCNT = 27;

	public GameEndCast()
	{
		Log.d("SuperDepth", "GameEndCast");
	}

	public void init()
	{
		cast = 0;
		cnt = 0;
	}

	public int has_pause_menu()
	{
		return PAUSE_NONSTOP;
	}

	public void tickflash(CommonFunc frame,int in_out)
	{
		// Each finished fade-out moves to the next cast card and asks for a fade-in.
		if(in_out == FADE_OUT)
		{
			cast++;
			m_fade_flag = 1;
		}
	}

	public int tickframe(CommonFunc game)
	{
		if(cast < 18)
		{
			cnt++;
			// This gives 27 ticks per card, and resetting cnt here starts the count for the next
			// card.
			if(cnt ==  NCNT){
				m_fade_flag =  -1;
				cnt = 0;
			}
		}else{
			if(cast < 19)
			{
				cnt++;

				if (game.isBGMPlaying() == 0 && cnt >= 160)
				{
					cnt = 0;
					cast++;
				}
			}else{
				cnt++;
				if(cnt>20){game_scene(MODE_NEXT);}
			}
		}
		return 0;
	}

	public void drawframe(CommonFunc draw,int spent)
	{
		int pm,ttt;

		draw.DrawRect(32,   0, 608, 400, 0xFF000000);

		if (cast >= 0 && cast <= 17) {
			// cd_put_mode picks a slot in cd_put_x and cd_put_y; for card 0 the slot is 4, which
			// places the bitmap at (256, 168).
			pm = cd_put_mode[cast];

			if (cast == 3)
			{
				// Card 3 is built from a top and a bottom bitmap, with the bottom placed 32 pixels
				// lower.
				draw.DrawBitmap(cd_put_x[pm],cd_put_y[pm],Myu2+BitmapConst.Wigwam_T2,null,2,2,0,0);
				draw.DrawBitmap(cd_put_x[pm],cd_put_y[pm]+32,BitmapConst.Wigwam_B,null,2,2,0,0);
			}
			else
			{
				if(cast == 15)
				{
					for(ttt = 3;ttt < 15;ttt++)
					{
						// The sine result is scaled by 60 and then shifted right by 7, giving a
						// vertical wave of about ±60/128 of the sine range. Sprites run from
						// Lunatic_Noddle1 to Lunatic_NoddleS, stepping up at ttt 3, 9 and 12.
						draw.DrawBitmap(95+30*ttt,120-(sinval((ttt+3)*25)*60+1>>7),norm(ttt == 3)+BitmapConst.Lunatic_Noddle1+norm(ttt > 8)+norm(ttt > 11),null,2,2,0,0);
					}
					draw.DrawBitmap(80,30,BitmapConst.Lunatic_NoddleH,null,2,2,0,0);
				}
				else
				{
					if(cast == 16)
					{
						// Card 16 is put together from four part bitmaps offset from the slot
						// position, with the bottom arm 192 pixels down and the body 128 pixels
						// right.
						draw.DrawBitmap(cd_put_x[pm],cd_put_y[pm],BitmapConst.BPSM_ArmT,null,2,2,0,0);
						draw.DrawBitmap(cd_put_x[pm],cd_put_y[pm]+192,BitmapConst.BPSM_ArmB,null,2,2,0,0);
						draw.DrawBitmap(cd_put_x[pm]+64,cd_put_y[pm]+64,BitmapConst.BPSM_Core,null,2,2,0,0);
						draw.DrawBitmap(cd_put_x[pm]+128,cd_put_y[pm],BitmapConst.BPSM_Body,null,2,2,0,0);
					}
					else
					{
						// Every other card draws the single bitmap id cd_patn[cast].
						draw.DrawBitmap(cd_put_x[pm],cd_put_y[pm],cd_patn[cast],null,2,2,0,0);
					}
				}
			}
		}
	}

	public void drawrader(CommonFunc game,int spent)
	{
	}

	public void drawtext(CommonFunc draw,int spent)
	{
		if(cast < 18)
		{
			draw.DrawString(288,32,"Cast",7);
			// The name shows only while cnt is above 0, so it is hidden on frames where cnt was
			// just reset.
			if(cnt > 0 && cast >= 0)
			{
				draw.DrawString(192,320,cd_name[cast],7);
			}
		}else{
			if(cast < 19)
			{
				for(int i = 0;i < 5;i++)
				{
					// Staff lines go at y = 16*(3i+8), from 128 for i 0 to 320 for i 4, which puts
					// them 48 pixels apart.
					draw.DrawString(32,16*(i*3+8),Credit[i],7);
				}
				draw.DrawString(32,16,Credit[5],6);
				draw.DrawString(32,64,Credit[6],2);	// left top
				draw.DrawString(32,384,Credit[7],6);
			}
		}
	}


	/**
	 * There is one slot per cast card; the values run from 1 to 12 and index the 13-entry position
	 * tables.
	 */
	public static final int[] cd_put_mode =
			{
					4, 4, 2, 7, 3,
					4, 5, 4, 2, 4,
					1, 5, 2, 3, 8,
					10, 12, 4
			};

	public static final int[] cd_put_x =
			{
					0, 304, 288, 288, 256,
					256, 0, 256, 192, 0,
					95, 0, 192
			};

	public static final int[] cd_put_y =
			{
					0, 184, 168, 168, 168,
					168, 0, 168, 104, 0,
					120, 0, 56
			};

	public static final int[] cd_patn =
			{
					3, 4, 5, 6, 13,
					17, 18, 19, 20, 21,
					22, 23, 24, 25, 81,
					86, 87, 0
			};

	/**
	 * Names are space-padded to a common width and drawn at a fixed x.
	 */
	public static final String[] cd_name =
			{
					"    Tiddler    ",
					"   Asthmatic   ",
					"     Coypu     ",
					"     Wigwam    ",
					"    Eyewash    ",
					"     Spooky    ",
					"   Fratricide  ",
					"    Scourge    ",
					"      Mean     ",
					"    Chirstie   ",
					"     Poppy     ",
					"      Rob      ",
					"      Hoot     ",
					" Strayed Brain ",
					"   Eerie Core  ",
					" Lunatic Noddle",
					"    B.P.S.M.   ",
					"    Yamaboku   ",
			};

	/**
	 * Entries 0 to 4 are the staff lines; entries 5 to 7 are drawn at the top, below it and at the
	 * bottom of the credits screen.
	 */
	public static final String[] Credit =
			{
					"     Game Design : nemo & quill     ",
					"   Character Design : quill & nemo  ",
					"  Music Composition : ASH & BRANDT  ",
					"        Font Design : quill         ",
					"         Programming : nemo         ",
					"         Studio_Z Presents          ",
					"     Super Depth  version 1.00      ",
					"   @ 1991 nemo & quill / Studio_Z   ",
			};
}
