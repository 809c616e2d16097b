/*
 * Builds and caches game bitmaps from eight images decoded from resources: recoloured animation
 * frames described by the rows of conv, 16x16 font glyphs, and text strips made of glyphs. Each
 * kind has an unscaled cache and a scaled cache. A getter fills the unscaled entry on first
 * request and, when the scale is not 1.0, derives the scaled copy through the shared matrix.
 * setScale empties only the scaled caches, so they are rebuilt with the new matrix on the next
 * request.
 */
package jp.torvanix.android.superdepth;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapResource extends BitmapConst{
	/**
	 * Maps the low two bits of a pattern type to cell size in pixels; the same bits pick
	 * bm_source[kind] as the cell sheet, and kinds 2 and 3 both use 32-pixel cells.
	 */
	private static final int ksz[] = {8, 16, 32, 32};
	/* スケール */
	private float m_scale = 1.0f;
	/**
	 * Scale the matrix and scaled caches were last built for; repeating that scale keeps the
	 * cached bitmaps.
	 */
	private float m_created_scale = 1.0f;
	private Matrix m_create_mtx = new Matrix();
	
	public void setScale(float scale){
		m_scale = scale;
		// At 1.0 the getters read only the unscaled caches, so the scaled ones are kept; going
		// 2.0, then 1.0, then 2.0 reuses the 2.0 bitmaps.
		if ((m_scale == 1.0f) || (m_scale == m_created_scale)) return;	/* 1.0か同じスケールの場合は何もしない */
		
		m_created_scale = scale;
		m_create_mtx.setScale(m_scale, m_scale);	/* フィルターを作り直す */
		
		/* 拡大縮小したものを再び作れるようにニューにする */
		int i;
		// Unscaled caches don't depend on the scale and are kept as sources for the rescale.
		for(i = 0; i < conv.length; i++){ 
			bm_anim_scaled[i] = null;
		}
		for(i = 0; i < 256; i++){
			bm_char_scaled[i] = null;
		}
		for(i = 0; i < 32; i++){ 
			bm_string_scaled[i] = null;
		}
	}
	
	/* リソースから読み込んだ元画像 */
	private Bitmap[] bm_source;
	
	private Bitmap[][] bm_anim;
	private Bitmap[][] bm_anim_scaled;

	/**
	 * pals is the base palette; pal is a working copy reset from pals for every frame, so one
	 * frame's colour changes never reach the next.
	 */
	private int[] pals, pal = new int[16];

	public BitmapResource(Resources resources){
		pals = new int[]{
				0x00000000,
				0xFF0000FF,	/* 青 : 低*/
				0xFFFF0000,	/* 赤 : 低*/
				0xFF8800FF,	/* 紫 : 低*/
				0xFF00FF88,	/* 緑 : 低*/
				0xFF00BBDD,	/* 水 : 低*/
				0xFFFFBB00,	/* 黄 : 低*/
				0xFFFFBB00,	/* 黄 : 低*/
				0xFF000000,	/*1000*/
				0xFF333333,	/*1001*/
				0xFF444444,	/*1010*/
				0xFF555555,	/*1011*/
				0xFF777777,	/*1100*/
				0xFF999999,	/*1101*/
				0xFFDDDDDD,	/*1110*/
				0xFFFFFFFF,	/*1111*/
				};

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inScaled = false;
		opt.inDither = false;

		// Slot order matters: 0 to 3 are cell sheets chosen by kind, 4 is the font sheet, and 5 to
		// 7 are returned whole for patterns from Logo on.
		bm_source = new Bitmap[8];
		bm_source[0] = BitmapFactory.decodeResource(resources, R.drawable.sd_c08, opt);
		bm_source[1] = BitmapFactory.decodeResource(resources, R.drawable.sd_c16, opt);
		bm_source[2] = BitmapFactory.decodeResource(resources, R.drawable.sd_c32, opt);
		bm_source[3] = BitmapFactory.decodeResource(resources, R.drawable.sd_boss, opt);
		bm_source[4] = BitmapFactory.decodeResource(resources, R.drawable.sd_font, opt);
		bm_source[5] = BitmapFactory.decodeResource(resources, R.drawable.sd_logo, opt);
		bm_source[6] = BitmapFactory.decodeResource(resources, R.drawable.sd_super, opt);
		bm_source[7] = BitmapFactory.decodeResource(resources, R.drawable.sd_rader, opt);

		int i;
		bm_anim = new Bitmap[conv.length][];
		bm_anim_scaled = new Bitmap[conv.length][];
		for (i = 0; i < conv.length; i++){ 
			bm_anim[i] = null;
			bm_anim_scaled[i] = null;
		}
		bm_char = new Bitmap[256];
		bm_char_scaled = new Bitmap[256];
		for(i = 0; i < 256; i++){ 
			bm_char[i] = null;
			bm_char_scaled[i] = null;
		}
		bm_string = new Bitmap[32];
		bm_strstr = new String[32];
		bm_string_scaled = new Bitmap[32];
		for (i = 0; i < 32; i++){ 
			bm_strstr[i] = "";
			bm_string[i] = null; 
			bm_string_scaled[i] = null;
		} 
	}

	public Bitmap[] getBitmaps(int ptn){
		if (m_scale == 1.0f){
			/* 拡大や縮小をしない場合 */
			if (bm_anim[ptn] != null) return bm_anim[ptn];		/* 既に作成済みの場合は作らない */
		} else {
			/* 拡大/縮小が必要な場合 */
			if (bm_anim_scaled[ptn] != null) return bm_anim_scaled[ptn];
		}
		
		/* 111以降は元画像(ロゴ以降)をそのまま使う */
		if (ptn >= Logo){
			// Patterns from Logo on map straight to bm_source[5 + ptn - Logo], so 111..113 are the
			// logo, super and radar images; a larger ptn runs past the eight sources.
			if (bm_anim[ptn] == null)
			{
				// The single frame is the source bitmap itself, not a copy.
				bm_anim[ptn] = new Bitmap[1];
				bm_anim[ptn][0] = bm_source[5 + ptn - Logo];
			}
			if (m_scale == 1.0f)
			{
				return bm_anim[ptn];
			} else {
				if (bm_anim_scaled[ptn] == null)
				{
					bm_anim_scaled[ptn] = new Bitmap[1];
					bm_anim_scaled[ptn][0] = Bitmap.createBitmap(bm_anim[ptn][0], 0, 0, bm_anim[ptn][0].getWidth(), bm_anim[ptn][0].getHeight(), m_create_mtx, true);
				}
				return bm_anim_scaled[ptn];
			}
		}

		// 背景やスーパー以外のテクスチャの処理
		int ktyp = conv[ptn][0];
		int cw = conv[ptn][1];
		int ch = conv[ptn][2];
		int npat = conv[ptn][3];
		
		// ドット間隔
		int wpls = (ktyp & 16) >> 4;
		int hpls = (ktyp & 32) >> 5;
		int hspc = (ktyp & 64) >> 2;
		int krep = (ktyp >> 8);
		if (krep < 1) krep = 1;

		// キャラのサイズ
		int kind = ktyp & 3;
		int sz = ksz[kind];
		
		// 描画するバンドのサイズ
		int bmw = cw * sz;
		int bmh = ch * sz;

		int i, j, x, y;
		int ptop;
		int pmode;
		// kcnt walks conv[ptn] after its five header entries and keeps going across frames, so a
		// frame's per-cell entries must sit directly before the next frame's top and mode.
		int kcnt = 5, kofs, kndot;

		if (bm_anim[ptn] == null){
			// ビットマップの作成
			bm_anim[ptn] = new Bitmap[npat];

			int k;
			for(k = 0; k < npat; k++){
				ptop = conv[ptn][kcnt++];
				pmode = conv[ptn][kcnt++];

				// The low one, two and three bits of pmode shift the patched colours.
				int Myu2 = pmode & 1;
				int Myu4 = pmode & 3;
				int Myu8 = pmode & 7;

				/* Pallete setting. */
				for (i = 0; i < 16; i++) {
					pal[i] = pals[i];
				}
				// Modes 0 to 7 patch entries 2, 3, 4 and 6; 12 replaces 1 to 7; 8 to 11 patch 2, 4
				// and 6; 13 patches only 6; other modes keep the base palette. Example: pmode 3
				// sets Myu2 to 1, so pal[2] becomes 0xffff0000.
				if (pmode >= 0 && pmode < 8) // 基本
				{
					pal[2] = 0xffdd0000 + 0x220000 * Myu2 + 0x00 * 0  + 0x00 * Myu8;
					pal[3] = 0xffdd0000 + 0x220000 * Myu2 + 0x88   + 0x11 * Myu8;
					pal[4] = 0xff00bb00 + 0x4400 * Myu2 + 0x88 * Myu2;
					pal[6] = 0xffCC0000 + 0x110000 * Myu4 + 0x9900   + 0x1100 * Myu4 + 0x00;
				} else if (pmode == 12) // 影
				{
					pal[1] = 0xff003311;
					pal[2] = 0xff004422;
					pal[3] = 0xff005533;
					pal[4] = 0xff006644;
					pal[5] = 0xff007755;
					pal[6] = 0xff00eeee;
					pal[7] = 0xff00ffff;
				} else if (pmode >= 8 && pmode < 12)
				{
					pal[2] = 0xffdd0000 + 0x220000 * Myu2 + 0x00 * 0  + 0x00;
					pal[4] = 0xff00ff00 + 0x88 * Myu2;
					pal[6] = 0xffCC0000 + 0x110000 * Myu2 + 0x9900   + 0x1100 * Myu2 + 0x00;
				} else if (pmode == 13) // スーパー
				{
					pal[6] = 0xffffff00;
				}

				// ビットマップ作成
				bm_anim[ptn][k] = Bitmap.createBitmap(bmw * krep + wpls, bmh + hpls + hspc, Bitmap.Config.ARGB_8888);

				// ドット描画
				for (j = 0; j < ch; j++){
					for (i = 0; i < cw; i++){
						// A negative top means each cell's source index is read from conv in
						// order; otherwise cells run on from ptop, one row stepping cw cells, or 8
						// on kind 3 sheets.
						if (ptop < 0){ 
							kofs = conv[ptn][kcnt++]; 
						}else{ 
							kofs = ptop + i  +  j * ((kind == 3) ? 8 : cw); 
						}
						// The sheet is read as one column of cells, x starting at 0: index 5 with
						// 16-pixel cells reads rows 80 to 95.
						kofs = kofs * sz;
						
						for (y = 0; y < sz; y++)
						{
							for (x = 0; x < sz; x++){
								// The colour index is bits 4 to 7 of the pixel's blue byte, so
								// 0xFF3355A7 gives index 10.
								int c = (bm_source[kind].getPixel(x, kofs + y) & 0xf0) >> 4;
								bm_anim[ptn][k].setPixel(i * sz + x, j * sz + y + hspc, pal[c]);
								
								// These extras apply only when ktyp has bits above the two kind
								// bits.
								if (ktyp > 3) {
									// The last column or row of each cell is written again one
									// pixel further to fill the wpls or hpls margin.
									if (wpls > 0 && x == sz - 1) bm_anim[ptn][k].setPixel(i * sz + x + 1, j * sz + y, pal[c]); 
									if (hpls > 0 && y == sz - 1) bm_anim[ptn][k].setPixel(i * sz + x, j * sz + y + 1, pal[c]); 
									// Each extra repeat lands one band width (cw*sz) further
									// right.
									for (kndot = 1; kndot < krep; kndot++){
										bm_anim[ptn][k].setPixel((kndot * cw + i) * sz + x, j * sz + y, pal[c]); 
									}
									if (hspc > 0) bm_anim[ptn][k].setPixel(i * sz + x, j * sz + y, pal[0]);	
								}
							}
						}
					}
				}
			}
		}
		
		if (m_scale == 1.0f){
			return bm_anim[ptn];
		} else {
			if (bm_anim_scaled[ptn] == null){
				bm_anim_scaled[ptn] = new Bitmap[npat];
				for (int k = 0; k < npat; k++){
					// Scaling takes the whole frame, margins and top space included, with
					// filtering.
					bm_anim_scaled[ptn][k] = Bitmap.createBitmap(bm_anim[ptn][k], 0, 0, bmw * krep + wpls, bmh + hpls + hspc, m_create_mtx, true);
				}
			}
			return bm_anim_scaled[ptn];
		}
	}
	
	public int getBitmapSpeed(int ptn){
		// Returns header entry 4 of the pattern's conv row.
		return conv[ptn][4];
	}
	
	public int getNumBitmaps(){
		return conv.length;
	}

	private Bitmap[] bm_char;	/* 各アルファベットにつき */
	private Bitmap[] bm_char_scaled;	/* 同じインデックスだが、スケールした後 */

	/* アルファベット画像を取り出す */
	public Bitmap getFont(int c){
		/* 既に作成されている場合はそれを返す */
		if (m_scale == 1.0f){
			if (bm_char[c] != null) return bm_char[c];
		} else {
			if (bm_char_scaled[c] != null) return bm_char_scaled[c];
		}
		
		int i, j;
		
		/* 作成されていない場合は作成する */
		if (bm_char[c] == null){
			bm_char[c] = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
			/* 反転しない文字 */
			int nn = c % 128;
			int rv = 0;
			/* 反転する文字 */  
			if (c >= 128) rv = 0xffffffff;

			/* ソース画像の読み取りPosition */
			int yofs = (nn / 16) * 16;
			int xofs = (nn % 16) * 16;

			/* ピクセルをコピー(必要なら反転) */
			for (j = 0; j < 16; j++)  
				for (i = 0; i < 16; i++){
					int data = bm_source[4].getPixel(xofs + i, yofs + j);
					// XOR with all ones flips alpha too, so transparent pixels turn opaque and
					// opaque ones transparent.
					if (rv != 0) data = data ^ 0xffffffff;
					bm_char[c].setPixel(i, j, data);
				}
		}

		/* 拡大縮小無しの場合はそのまま返す */
		if (m_scale == 1.0f){
			return bm_char[c];
		} else {
			// Built once per glyph and scale from the 16x16 unscaled glyph.
			if (bm_char_scaled[c] == null){
				/* 拡大縮小有りの場合はスケールした画像を返す */
				bm_char_scaled[c] = Bitmap.createBitmap(bm_char[c], 0, 0, 16, 16, m_create_mtx, true);
			}
			
			return bm_char_scaled[c];
		}
	}

	private String[] bm_strstr;
	private Bitmap[] bm_string;	/* 指定の文字列を連結してビットマップにしたもの */
	private Bitmap[] bm_string_scaled;	/* 同じインデックスだが、スケールした後 */

	/* 任意の文字列を取り出す */
	public Bitmap getString(int n, String c){
		/* 文字列が変わった場合は作り直す */
		if (!bm_strstr[n].equals(c)){ 
			// A new text for slot n drops both strips; n must be 0 to 31.
			bm_string[n] = null;
			bm_string_scaled[n] = null;
			bm_strstr[n] = c; 
		}

		/* すでに作成されていればそれを返す */
		if (m_scale == 1.0f){
			if (bm_string[n] != null) return bm_string[n];
		} else {
			if (bm_string_scaled[n] != null) return bm_string_scaled[n];
		}
		
		int i, j, a, b, d, k;
		
		/* 作成されていない場合は作成する */
		if (bm_string[n] == null){
			bm_string[n] = Bitmap.createBitmap(c.length() * 16, 16, Bitmap.Config.ARGB_8888);
			/* 全ての文字に対し処理 */
			int o = 0;
			for (i = 0; i < c.length(); i++){
				// Masking to 7 bits means characters above 127 wrap into the plain range and no
				// inverted glyph is drawn; 'A' (65) reads x 16, y 64.
				b = c.charAt(i);
				/* 反転しない文字色のみとする */ 
				b = b & 0x7F;

				/* 文字列のインデックスを算出 */
				d = (b / 16) * 16;
				k = (b % 16) * 16;

				/* この文の１文字を描く */
				for (j = 0; j < 16; j++){
					for (a = 0; a < 16; a++){
						int data = bm_source[4].getPixel(k + a, d + j);
						bm_string[n].setPixel(a + o, j, data);
					}
				}

				/* 位置を動かす */
				o += 16;
			}
		}

		/* 拡大縮小無しの場合はそのまま返す */
		if (m_scale == 1.0f){
			return bm_string[n];
		} else {
			// Scaled from the full strip, 16 pixels per character.
			if (bm_string_scaled[n] == null){
				/* 拡大縮小有りの場合はスケールした画像を返す */
				bm_string_scaled[n] = Bitmap.createBitmap(bm_string[n], 0, 0, c.length() * 16, 16, m_create_mtx, true);
			}
			
			return bm_string_scaled[n];
		}
	}
}
