package jp.torvanix.android.superdepth;

public class GameBlackout extends GameInstance {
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
		// Caching happens on the second draw call only, so the blackout frame is drawn first.
		m_1st++;
		if (m_1st==2){
			// Preloads resources for the scene being faded to. For the deep scene they
			// depend on Stage.
			switch (m_fade_scene){
			case SCN_OPENING:
				d.CacheString("Super Depth  Top Score Ranking");
				d.CacheString(m_rank_top);
				d.CacheString("--------------------------------");
				d.CacheBitmap( 0);
				d.CacheBitmap( 3);
				d.CacheBitmap(91);
				break;
			case SCN_DEEP:
				switch(Stage){
				case 1:
					d.CacheBitmap(26);
					d.CacheBitmap(28);
					d.CacheBitmap(30);
					d.CacheBitmap(57);
					d.CacheBitmap(58);
					d.CacheBitmap(59);
					d.CacheBitmap(60);
					d.CacheBitmap(61);
					d.CacheBitmap(62);
					d.CacheBitmap(63);
					d.CacheBitmap(64);
					d.CacheBitmap( 4);
					d.CacheBitmap( 5);
					d.CacheBitmap( 6);
					d.CacheBitmap( 7);
					d.CacheBitmap( 8);
					d.CacheBitmap( 9);
					d.CacheBitmap(10);
					d.CacheBitmap(11);
					d.CacheBitmap(24);
					d.CacheBitmap(74);
					d.CacheBitmap(75);
					d.CacheBitmap(76);
					d.CacheBitmap(77);
					d.CacheBitmap(78);
					d.CacheBitmap(79);
					break;
				case 5:
					d.CacheBitmap(92);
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
};
