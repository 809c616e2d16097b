/*
 * Shows an empty scene and, on its second drawframe call, caches the strings and bitmaps that the
 * scene named by m_fade_scene will need. Caching happens in drawframe rather than tickframe, which
 * does nothing here.
 */
package jp.torvanix.android.superdepth;

public class GameBlackout extends GameInstance {
	/**
	 * Counts drawframe calls since init. It keeps rising past 2, so the preload runs once per
	 * init.
	 */
	private int m_1st;
	@Override
	public void init(){
		m_1st=0;
	}
	@Override
	public void tickflash(CommonFunc d,int in_out){
	}
	@Override
	public int tickframe(CommonFunc d){
		return 0;
	}
	@Override
	public void drawframe(CommonFunc d,int elapsed){
		m_1st++;
		if (m_1st==2){
			// Preloads resources for the scene being faded to. For the deep scene they
			// depend on Stage.
			switch (m_fade_scene){
			case SCN_OPENING:
				d.CacheString("Super Depth  Top Score Ranking");
				d.CacheString(m_rank_top);
				d.CacheString("--------------------------------");
				d.CacheBitmap( BitmapConst.Yamaboku_DEEP);
				d.CacheBitmap( BitmapConst.Tiddler);
				d.CacheBitmap(BitmapConst.Bottom1);
				break;
			case SCN_DEEP:
				// Only stages 1 and 5 preload anything; other stages cache nothing here.
				switch(Stage){
				case 1:
					d.CacheBitmap(BitmapConst.Bomb_Blu_M);
					d.CacheBitmap(BitmapConst.Bomb_Red_M);
					d.CacheBitmap(BitmapConst.Bomb_Grn_M);
					d.CacheBitmap(BitmapConst.MissileE_L3);
					d.CacheBitmap(BitmapConst.MissileE_L2);
					d.CacheBitmap(BitmapConst.MissileE_L1);
					d.CacheBitmap(BitmapConst.MissileE_M);
					d.CacheBitmap(BitmapConst.MissileE_R1);
					d.CacheBitmap(BitmapConst.MissileE_R2);
					d.CacheBitmap(BitmapConst.MissileE_R3);
					d.CacheBitmap(BitmapConst.Mine);
					d.CacheBitmap( BitmapConst.Asthmatic);
					d.CacheBitmap( BitmapConst.Coypu);
					d.CacheBitmap( BitmapConst.Wigwam_B);
					d.CacheBitmap( BitmapConst.Wigwam_T1);
					d.CacheBitmap( BitmapConst.Wigwam_T2);
					d.CacheBitmap( BitmapConst.Wigwam_T3);
					d.CacheBitmap(BitmapConst.Wigwam_T4);
					d.CacheBitmap(BitmapConst.Wigwam_T5);
					d.CacheBitmap(BitmapConst.Hoot);
					d.CacheBitmap(BitmapConst.ExplosionL_1);
					d.CacheBitmap(BitmapConst.ExplosionL_2);
					d.CacheBitmap(BitmapConst.ExplosionL_3);
					d.CacheBitmap(BitmapConst.ExplosionS_1);
					d.CacheBitmap(BitmapConst.ExplosionS_2);
					d.CacheBitmap(BitmapConst.ExplosionS_3);
					break;
				case 5:
					d.CacheBitmap(BitmapConst.Bottom2);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void drawrader(CommonFunc d,int elapsed){
	}
	@Override
	public void drawtext(CommonFunc d,int elapsed){
	}
}
