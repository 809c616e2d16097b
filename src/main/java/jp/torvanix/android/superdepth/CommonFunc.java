/*
 * Draws the game's graphics onto a Canvas and plays its music and sound effects. setCanvas must
 * run first each frame: it builds m_m2, which maps game coordinates to the screen, and m_m3, which
 * only rotates about the screen centre. The bitmap, path and shape methods stack their own
 * transforms on m_m2, while DrawPad uses m_m3. Bitmaps, font glyphs and cached string images come
 * from BitmapResource and are tinted through one shared Paint whose colour filter is picked by
 * index. One MediaPlayer plays background music, tracked by m_snd_cur, and a SoundPool plays
 * effects once PrepareSound has loaded them.
 */
package jp.torvanix.android.superdepth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Registered as the completion listener only for tracks that don't loop, so that a track which
 * ends frees its player through StopBGM.
 */
public class CommonFunc implements MediaPlayer.OnCompletionListener {
	public Handler m_handler;
	private Context m_context;

	private MediaPlayer m_snd_player;
	private SoundPool m_snd_pool;
	/**
	 * Track number held by m_snd_player, or -1 when no player exists.
	 */
	private int m_snd_cur = -1;
	/**
	 * SoundPool sample IDs, where index n is the effect that PlaySE(n) plays.
	 */
	private int[] m_snd_se = new int[6];
	
	private Canvas m_cv;
	private float m_cx = 8;
	private float m_cy = 8;
	private float m_rot = 0;
	private float m_scl = 1;
	private Rect m_trect = new Rect();
	private Paint m_tpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint m_apaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint m_paint = new Paint(0);
	private Paint m_pbitm = new Paint(0);
	/**
	 * Each filter multiplies a pixel's RGB by its colour and adds nothing. Index 7 (white) leaves
	 * a bitmap unchanged, and index 0 (black) turns it black. Colour arguments index this array
	 * directly, so they must be 0..15.
	 */
	private LightingColorFilter[] m_cfilt = {
		new LightingColorFilter(0xff000000, 0),
		new LightingColorFilter(0xff0000ff, 0),
		new LightingColorFilter(0xffff0000, 0),
		new LightingColorFilter(0xffff00ff, 0),
		new LightingColorFilter(0xff00ff00, 0),
		new LightingColorFilter(0xff00ffff, 0),
		new LightingColorFilter(0xffffff00, 0),
		new LightingColorFilter(0xffffffff, 0),
		new LightingColorFilter(0xffc0c0c0, 0),
		new LightingColorFilter(0xff000080, 0),
		new LightingColorFilter(0xff800000, 0),
		new LightingColorFilter(0xff800080, 0),
		new LightingColorFilter(0xff008000, 0),
		new LightingColorFilter(0xff008080, 0),
		new LightingColorFilter(0xff808000, 0),
		new LightingColorFilter(0xff808080, 0) };

	private BitmapResource bm_res;
	private SuperDepthView.SDThread m_thread;
	private Path m_path = new Path();
	private Matrix m_mx = new Matrix();
	private Matrix m_m2 = new Matrix();
	private Matrix m_m3 = new Matrix();
	private float m_ox = 0;
	private float m_oy = 0;
	private float m_mag = 1.0f;
	/**
	 * Scratch point that setClip reuses for mapPoints to avoid allocating.
	 */
	private float[] m_xy = new float[2];
	/**
	 * Anchor modes for DrawBitmap: with XY_LT, (x, y) becomes the top-left of the scaled,
	 * unrotated bitmap; with XY_CENTER, it stays the centre.
	 */
	public static final int XY_LT = 0;
	public static final int XY_CENTER = 1;

	public CommonFunc(BitmapResource bres, Context context, Handler handler, SuperDepthView.SDThread thread){
		m_context = context;
		m_handler = handler;
		bm_res = bres;
		m_thread = thread;
		m_pbitm.setColorFilter(m_cfilt[0]);
	}

	public void PrepareSound(){
		// Up to five effects can sound at once.
		m_snd_pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		m_snd_se[0] = m_snd_pool.load(m_context, R.raw.se01, 1);
		m_snd_se[1] = m_snd_pool.load(m_context, R.raw.se02, 1);
		m_snd_se[2] = m_snd_pool.load(m_context, R.raw.se03, 1);
		m_snd_se[3] = m_snd_pool.load(m_context, R.raw.se04, 1);
		m_snd_se[4] = m_snd_pool.load(m_context, R.raw.se05, 1);
		m_snd_se[5] = m_snd_pool.load(m_context, R.raw.se06, 1);
	}

	/**
	 * m_m2 maps a point p to rotate(rot, (p + o) * scl) + c. For example, ox=oy=0, scl=2, rot=0
	 * and cx=cy=8 send (10,5) to (20,10) and then to (28,18). m_m3 turns about (cx, cy) with no
	 * offset or scale.
	 */
	public void setCanvas(float mag, Canvas cv, float ox, float oy, float cx, float cy, float rot, float scl){
		m_mag = mag;
		m_cv = cv;
		m_ox = ox;
		m_oy = oy;
		m_cx = cx;
		m_cy = cy;
		m_rot = rot;
		m_scl = scl;
		m_m2.setTranslate(m_ox, m_oy);
		m_m2.postScale(m_scl, m_scl);
		m_m2.postRotate(m_rot);
		m_m2.postTranslate(m_cx, m_cy);
		m_m3.setTranslate(-m_cx, -m_cy);
		m_m3.postRotate(m_rot);
		m_m3.postTranslate(m_cx, m_cy);
	}
	
	/**
	 * Maps screen points back into game coordinates. If m_m2 can't be inverted (scl 0),
	 * Matrix.invert returns false and mr is left as it was.
	 */
	public void getInvMatrix(Matrix mr){
		m_m2.invert(mr);
	}
	
	public void getPadMatrix(Matrix mr){
		m_m3.invert(mr);
	}
	
	/**
	 * Maps the four corners of the game-space rectangle one by one. Under rotation the result is a
	 * tilted quadrilateral, which a path can describe but a rect cannot.
	 */
	public void setClip(Path path, int l, int t, int r, int b){
		path.reset();
		m_xy[0] = l; m_xy[1] = t;
		m_m2.mapPoints(m_xy, m_xy);
		path.moveTo(m_xy[0], m_xy[1]);
		m_xy[0] = r; m_xy[1] = t;
		m_m2.mapPoints(m_xy, m_xy);
		path.lineTo(m_xy[0], m_xy[1]);
		m_xy[0] = r; m_xy[1] = b;
		m_m2.mapPoints(m_xy, m_xy);
		path.lineTo(m_xy[0], m_xy[1]);
		m_xy[0] = l; m_xy[1] = b;
		m_m2.mapPoints(m_xy, m_xy);
		path.lineTo(m_xy[0], m_xy[1]);
	}
	
	public void pushRecordClip(){
		// Clips to game rectangle (64,96)-(576,256). Each call must be paired with popRecordClip,
		// because the canvas save is undone only there.
		setClip(m_path, 64, 96, 576, 256);
		m_cv.save();
		m_cv.clipPath(m_path);
	}
	
	public void popRecordClip(){
		m_cv.restore();
	}

	public boolean isScaled(){
		if(m_mag == 1) return false;
		return true;
	}

	public void DrawRGB(int r, int g, int b){
		m_cv.drawRGB(r, g, b);
	}

	/**
	 * dd sets the size: l = dd/4 is the straight edge length and r = dd/6 the corner radius. With
	 * dd=96, l=24 and r=16. ty 0 outlines a cross whose arm centres sit l+2r from (xx,yy). ty 1
	 * outlines two rounded squares centred at xx±(l+2r). ty 2 outlines one square centred at xx,
	 * and ty 3 or more a bar 4l+2r wide, also centred at xx.
	 */
	public void DrawPad(int xx, int yy, int dd, int c1, int c2, int c3, int ty, int ks){
		int l = dd / 4;
		int r = dd / 6;
		int x, y, i;

		m_path.reset();
		if(ty == 0){
			y = yy - l/2 - r - r;
			x = xx - l/2 - r;
			m_path.moveTo(x, y);
			y -= l;
			m_path.lineTo(x, y);
			x += r;
			y -= r;
			m_path.quadTo(x - r, y, x, y);
			x += l;
			m_path.lineTo(x, y);
			x += r;
			y += r;
			m_path.quadTo(x, y - r, x, y);
			y += l;
			m_path.lineTo(x, y);
			x += r;
			y += r;
			m_path.quadTo(x - r, y, x, y);
			x += l;
			m_path.lineTo(x, y);
			x += r;
			y += r;
			m_path.quadTo(x, y - r, x, y);
			y += l;
			m_path.lineTo(x, y);
			x -= r;
			y += r;
			m_path.quadTo(x + r, y, x, y);
			x -= l;
			m_path.lineTo(x, y);
			x -= r;
			y += r;
			m_path.quadTo(x, y - r, x, y);
			y += l;
			m_path.lineTo(x, y);
			x -= r;
			y += r;
			m_path.quadTo(x + r, y, x, y);
			x -= l;
			m_path.lineTo(x, y);
			x -= r;
			y -= r;
			m_path.quadTo(x, y + r, x, y);
			y -= l;
			m_path.lineTo(x, y);
			x -= r;
			y -= r;
			m_path.quadTo(x + r, y, x, y);
			x -= l;
			m_path.lineTo(x, y);
			x -= r;
			y -= r;
			m_path.quadTo(x, y + r, x, y);
			y -= l;
			m_path.lineTo(x, y);
			x += r;
			y -= r;
			m_path.quadTo(x - r, y, x, y);
			x += l;
			m_path.lineTo(x, y);
			x += r;
			y -= r;
			m_path.quadTo(x, y + r, x, y);
		}else if(ty == 1){
			y = yy - l/2;
			x = xx - l/2 - r;
			// The second pass starts 2l+4r further right. The first square's centre is
			// xx-l/2-r-(l/2+r) = xx-l-2r, so the second lands at xx+l+2r, under the "X" label.
			for(i=0; i<2; i++){
				m_path.moveTo(x, y);
				y += l;
				m_path.lineTo(x, y);
				x -= r;
				y += r;
				m_path.quadTo(x + r, y, x, y);
				x -= l;
				m_path.lineTo(x, y);
				x -= r;
				y -= r;
				m_path.quadTo(x, y + r, x, y);
				y -= l;
				m_path.lineTo(x, y);
				x += r;
				y -= r;
				m_path.quadTo(x - r, y, x, y);
				x += l;
				m_path.lineTo(x, y);
				x += r;
				y += r;
				m_path.quadTo(x, y - r, x, y);
				x += l * 2 + r * 4;
			}
		}else if(ty == 2){
			y = yy - l/2;
			x = xx + l/2 + r;
			m_path.moveTo(x, y);
			y += l;
			m_path.lineTo(x, y);
			x -= r;
			y += r;
			m_path.quadTo(x + r, y, x, y);
			x -= l;
			m_path.lineTo(x, y);
			x -= r;
			y -= r;
			m_path.quadTo(x, y + r, x, y);
			y -= l;
			m_path.lineTo(x, y);
			x += r;
			y -= r;
			m_path.quadTo(x - r, y, x, y);
			x += l;
			m_path.lineTo(x, y);
			x += r;
			y += r;
			m_path.quadTo(x, y - r, x, y);
		}else if(ty >= 3){
			y = yy - l/2;
			x = xx + l*2 + r;
			m_path.moveTo(x, y);
			y += l;
			m_path.lineTo(x, y);
			x -= r;
			y += r;
			m_path.quadTo(x + r, y, x, y);
			x -= l*4;
			m_path.lineTo(x, y);
			x -= r;
			y -= r;
			m_path.quadTo(x, y + r, x, y);
			y -= l;
			m_path.lineTo(x, y);
			x += r;
			y -= r;
			m_path.quadTo(x - r, y, x, y);
			x += l*4;
			m_path.lineTo(x, y);
			x += r;
			y += r;
			m_path.quadTo(x, y - r, x, y);
		}
		m_apaint.setColor(c1);
		// r/2 is integer division, so with r=3 the stroke is 1 pixel.
		m_apaint.setStrokeWidth(r/2);
		m_apaint.setStyle(Paint.Style.STROKE);
		m_cv.save();
		// Only m_m3 applies, so pads turn with the screen but ignore the game offset and scale.
		m_cv.setMatrix(m_m3);
		m_cv.drawPath(m_path, m_apaint);

		m_tpaint.setColor(c2);
		m_tpaint.setTextAlign(Paint.Align.LEFT);
		m_tpaint.setTextSize(l);
		m_tpaint.setFakeBoldText(true);
		m_apaint.setColor(c3);
		m_apaint.setStyle(Paint.Style.FILL);
		// ks is a key bitmask: 0x01 up, 0x02 down, 0x04 left, 0x08 right, 0x10 Z, 0x20 X, 0x80 Q.
		// A set bit draws a filled c3 circle of radius 3r over its label. Types above 4 draw an
		// outline with no label.
		if(ty==0){
			DrawText("\u2190", xx-l-r-r, yy);
			if((ks & 0x04) != 0) DrawPadIn(xx-l-r-r, yy, r);
			DrawText("\u2191", xx, yy-l-r-r);
			if((ks & 0x01) != 0) DrawPadIn(xx, yy-l-r-r, r);
			DrawText("\u2192", xx+l+r+r, yy);
			if((ks & 0x08) != 0) DrawPadIn(xx+l+r+r, yy, r);
			DrawText("\u2193", xx, yy+l+r+r);
			if((ks & 0x02) != 0) DrawPadIn(xx, yy+l+r+r, r);
		}else if(ty == 1){
			DrawText("Z", xx-l-r-r, yy);
			if((ks & 0x10) != 0) DrawPadIn(xx-l-r-r, yy, r);
			DrawText("X", xx+l+r+r, yy);
			if((ks & 0x20) != 0) DrawPadIn(xx+l+r+r, yy, r);
		}else if(ty == 2){
			DrawText("Q", xx, yy);
			if((ks & 0x80) != 0) DrawPadIn(xx, yy, r);
		}else if(ty == 3){
			DrawText("Z", xx, yy);
			if((ks & 0x10) != 0) DrawPadIn(xx, yy, r);
		}else if(ty == 4){
			DrawText("X", xx, yy);
			if((ks & 0x20) != 0) DrawPadIn(xx, yy, r);
		}
		m_cv.restore();
	}

	public void DrawPadIn(int xx, int yy, int r){
		m_cv.drawCircle(xx, yy, r*3, m_apaint);
	}

	/**
	 * Centres the string's ink bounds on (cx, cy); integer division rounds the half sizes down.
	 * Example: with bounds left=1, top=-20, width 14 and height 20, cx moves left by 8 and cy
	 * moves down by 10, because top is negative above the baseline.
	 */
	public void DrawText(String s, int cx, int cy){
		m_tpaint.getTextBounds(s, 0, s.length(), m_trect);
		cx -= (m_trect.width() / 2 + m_trect.left);
		cy -= (m_trect.height() / 2 + m_trect.top);
		m_cv.drawText(s, cx, cy, m_tpaint);
	}
	
	/**
	 * Each row of ptn is a polyline of x,y pairs that starts with a moveTo. The shape scales by sz
	 * about (ox, oy): with sz=2 and ox=10, x=15 becomes 20. It then goes through m_m2.
	 */
	public void DrawPath(int[][] ptn, int c, float ox, float oy, float sz){
		int i, j;
		m_path.reset();
		for(j=0; j<ptn.length; j++) {
			m_path.moveTo(ptn[j][0], ptn[j][1]);
			for(i=2; i<ptn[j].length; i+=2)
				m_path.lineTo(ptn[j][i], ptn[j][i+1]);
		}
		m_paint.setColor(c);
		m_cv.save();
		m_mx.setTranslate(-ox, -oy);
		m_mx.postScale(sz, sz);
		m_mx.postTranslate(ox, oy);
		m_mx.postConcat(m_m2);
		m_cv.setMatrix(m_mx);
		m_cv.drawPath(m_path, m_paint);
		m_cv.restore();
	}

	public void DrawCircle(float x, float y, float r, int c){
		m_paint.setColor(c);
		m_cv.save();
		m_cv.setMatrix(m_m2);
		m_cv.drawCircle(x, y, r, m_paint);
		m_cv.restore();
	}

	/**
	 * Draws three rings at r, 2r/3 and r/3. Afterwards the shared paint goes back to FILL, which
	 * DrawCircle, DrawRect and DrawPath rely on.
	 */
	public void DrawTarget(float x, float y, float r, int c){
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setColor(c);
		m_cv.save();
		m_cv.setMatrix(m_m2);
		m_cv.drawCircle(x, y, r, m_paint);
		m_cv.drawCircle(x, y, 2*r/3, m_paint);
		m_cv.drawCircle(x, y, r/3, m_paint);
		m_cv.restore();
		m_paint.setStyle(Paint.Style.FILL);
	}

	public void DrawRect(int l, int t, int r, int b, int c){
		m_paint.setColor(c);
		m_cv.save();
		m_cv.setMatrix(m_m2);
		m_cv.drawRect(l, t, r, b, m_paint);
		m_cv.restore();
	}

	/**
	 * Dividing the scale by m_mag makes a bitmap drawn at m_mag times game size come out at game
	 * size. The bitmap rotates about its own centre. For example, a 32x32 bitmap with mag=2 and
	 * sx=1 gets sx=0.5, and XY_LT adds 0.5*16=8 to x. abs() keeps the anchor right when a negative
	 * scale flips the bitmap.
	 */
	public void DrawBitmap(float x, float y, Bitmap b, Paint p, float sx, float sy, float rd, int typ){
		sx /= m_mag;
		sy /= m_mag;
		float cx = b.getWidth() / 2;
		float cy = b.getHeight() / 2;
		m_mx.setTranslate(-cx, -cy);
		m_mx.postScale(sx, sy);
		m_mx.postRotate(rd);
		if(typ==XY_LT){
			x += Math.abs(sx)*cx; y += Math.abs(sy)*cy;
		}
		m_mx.postTranslate(x, y);
		m_mx.postConcat(m_m2);
		// The bitmap matrix is concatenated onto the canvas's current matrix, which the other
		// methods restore after each use.
		m_cv.drawBitmap(b, m_mx, p);
	}
	
	/**
	 * The frame comes from the global animation counter: Anim=25, speed 4 and 3 frames give
	 * (25/4)%3 = 0. Any Throwable from lookup or drawing is reported to the thread as message -1
	 * instead of propagating.
	 */
	public void DrawBitmap(float x, float y, int bi, Paint p, float sx, float sy, float rd, int typ){
		try {
			Bitmap[] ba = bm_res.getBitmaps(bi);
			int bs = bm_res.getBitmapSpeed(bi);
			Bitmap b = ba[(GameInstance.Anim / bs) % ba.length];
			DrawBitmap(x, y, b, p, sx, sy, rd, typ);
		} catch (Throwable e) {
			m_thread.sync_Message(-1);
		}
	}
	
	public void DrawBitmapColored(float x, float y, int bi, int co, float sx, float sy, float rd, int typ){
		// The filter stays on the shared paint until the next tinted draw replaces it.
		m_pbitm.setColorFilter(m_cfilt[co]);
		DrawBitmap(x, y, bi, m_pbitm, sx, sy, rd, typ);
	}
	
	public void DrawFont(float x, float y, int ch, int co){
		m_pbitm.setColorFilter(m_cfilt[co]);
		Bitmap b = bm_res.getFont(ch);
		DrawBitmap(x, y, b, m_pbitm, 1, 1, 0, XY_LT);
	}
	
	public void DrawStringBlock(float x, float y, String s, int co, int ncache){
		m_pbitm.setColorFilter(m_cfilt[co]);
		Bitmap b = bm_res.getString(ncache, s);
		DrawBitmap(x, y, b, m_pbitm, 1, 1, 0, XY_LT);
	}
	
	/**
	 * The low four bits of co choose the colour, and bit 0x80 is ORed into each 7-bit character
	 * code to choose among the glyphs. Each character advances 16 units, spaces included, even
	 * though a space draws nothing.
	 */
	public void DrawStringSlow(float x, float y, String s, int co){
		int rv = co & 0x80;
		int i = co & 0x0f;
		for(int i1=0; i1<s.length(); i1++){
			char ch = s.charAt(i1);
			ch = (char)((ch & 0x7f)|rv);
			if(ch != ' ') DrawFont(x, y, ch, i);
			x += 16;
		}
	}
	
	/**
	 * One matrix covers the whole string, so glyphs sit at x offset f in unscaled bitmap pixels.
	 * The XY_LT style offset uses glyph 0's size. A space advances by the width of the last glyph
	 * fetched, or of glyph 0 at the start of the string.
	 */
	public void DrawString(float x, float y, String s, int co){
		int rv = co & 0x80;
		int i = co & 0x0f;
		float sr = 1f / m_mag;
		Bitmap b = bm_res.getFont(0);
		float cx = b.getWidth() / 2;
		float cy = b.getHeight() / 2;
		m_mx.setTranslate(-cx, -cy);
		m_mx.postScale(sr, sr);
		x += Math.abs(sr)*cx; y += Math.abs(sr)*cy;
		m_mx.postTranslate(x, y);
		m_mx.postConcat(m_m2);
		m_cv.save();
		m_cv.setMatrix(m_mx);
		m_pbitm.setColorFilter(m_cfilt[i]);
		float f = 0;
		for(int i1=0; i1<s.length(); i1++){
			char ch = s.charAt(i1);
			ch = (char)((ch & 0x7f)|rv);
			if(ch != ' ') {
				b = bm_res.getFont(ch);
				m_cv.drawBitmap(b, f, 0, m_pbitm);
			}
			f += b.getWidth();
		}
		m_cv.restore();
	}
	
	/**
	 * Fetches each glyph ahead of time, so later draws find it in BitmapResource. Only codes
	 * 0..127 are fetched, because no 0x80 bit is added.
	 */
	public void CacheString(String s){
		int rv = 0;
		for(int i1=0; i1<s.length(); i1++){
			char ch = s.charAt(i1);
			ch = (char)((ch & 0x7f)|rv);
			if(ch != ' ') bm_res.getFont(ch);
		}
	}

	public void CacheBlockString(String s, int ncache){
		bm_res.getString(ncache, s);
	}

	public void CacheBitmap(int bi){
		try {
			bm_res.getBitmaps(bi);
		} catch (Throwable e) {
			m_thread.sync_Message(-1);
		}
	}
	
	public void SwitchBGM() {
		// Starts track 1 when the sound is on, whatever track is playing, and stops it when off.
		PlayBGM(GameInstance.BGM_OPENNING);
	}
	
	/**
	 * n of -2 or below reuses m_snd_cur. n=-2 restarts that track if no player exists and
	 * otherwise leaves it playing. n=-3 fails the n >= -2 test and stops with the position saved.
	 * n=-1, or sound turned off, simply stops. Requesting the track already playing does nothing.
	 */
	public void PlayBGM(int n) {
		Log.d("SuperDepth", "PlayBGM(" + n + ") [m_snd_cur=" + m_snd_cur + "]");
		int isloop, np, resid;
		np = n;
		try {
			if(n <= -2) np = m_snd_cur;
			if(GameInstance.m_sound_on != 0 && n >= -2 && np >= 0){
				if(m_snd_player == null || m_snd_cur != np){
					StopBGM(0);
					isloop = 0;
					// Tracks 1, 2, 4, 6, 8 and 13 loop. The rest play once and free the player
					// when they end. 0 and unknown numbers play bgm00.
					switch(np){
					case 1:
						resid = R.raw.bgm01;
						isloop = 1;
						break;
					case 2:
						resid = R.raw.bgm02;
						isloop = 1;
						break;
					case 3:
						resid = R.raw.bgm03;
						break;
					case 4:
						resid = R.raw.bgm04;
						isloop = 1;
						break;
					case 5:
						resid = R.raw.bgm05;
						break;
					case 6:
						resid = R.raw.bgm06;
						isloop = 1;
						break;
					case 7:
						resid = R.raw.bgm07;
						break;
					case 8:
						resid = R.raw.bgm08;
						isloop = 1;
						break;
					case 9:
						resid = R.raw.bgm09;
						break;
					case 10:
						resid = R.raw.bgm10;
						break;
					case 11:
						resid = R.raw.bgm11;
						break;
					case 12:
						resid = R.raw.bgm12;
						break;
					case 13:
						resid = R.raw.bgm13;
						isloop = 1;
						break;
					case 14:
						resid = R.raw.bgm14;
						break;
					default:
						resid = R.raw.bgm00;
						break;
					}
					m_snd_player = MediaPlayer.create(m_context, resid);
					if(isloop > 0){
						m_snd_player.setLooping(true);
						m_snd_player.setOnCompletionListener(null);
					}else{
						m_snd_player.setLooping(false);
						m_snd_player.setOnCompletionListener(this);
					}
					// Resumes where StopBGM(-3) saved, then clears the saved state so the seek
					// happens only once.
					if(GameInstance.m_soundCur == np && GameInstance.m_soundPos >= 0){
						m_snd_player.seekTo(GameInstance.m_soundPos);
						GameInstance.m_soundCur = -1;
						GameInstance.m_soundPos = -1;
					}
					Log.d("SuperDepth", "snd_Play(" + np + ")");
					m_snd_player.start();
				}
			}else{
				StopBGM(n);
			}
			// After a -3 stop, StopBGM has set m_snd_cur to -1, and this line puts the paused
			// track number back. If an exception is thrown, for example when MediaPlayer.create
			// fails, it is swallowed and m_snd_cur is not updated.
			m_snd_cur = np;
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		StopBGM(0);
	}
	
	// n == -3 keeps the track and position so that playback can resume later
	public void StopBGM(int n) {
		// Does nothing when no player exists, so a -3 call then saves no position.
		if(m_snd_player != null){
			Log.d("SuperDepth", "snd_Stop(" + m_snd_cur + ")");
			m_snd_player.stop();
			if(n == -3){
				GameInstance.m_soundCur = m_snd_cur;
				GameInstance.m_soundPos = m_snd_player.getCurrentPosition();
			}
			m_snd_player.setOnCompletionListener(null);
			m_snd_player.release();
			m_snd_player = null;
			m_snd_cur = -1;
		}
	}
	
	/**
	 * Returns 1 while a player object exists, from creation until StopBGM releases it.
	 */
	public int isBGMPlaying() {
		if(m_snd_player != null) return 1;
		return 0;
	}

	/**
	 * Plays at full volume, with no loop and at normal rate. PrepareSound must have run first, or
	 * m_snd_pool is still null.
	 */
	public void PlaySE(int n) {
		if(n >= 6) return;
		if(GameInstance.m_sound_on != 0) m_snd_pool.play(m_snd_se[n], 1, 1, 0, 0, 1);
	}
	
	public void ReleaseSound() {
		StopBGM(0);
		m_snd_pool.release();
	}
	
	/**
	 * Trace: track 4 is playing at 30000 ms. PlayBGM(-3) saves m_soundCur=4 and m_soundPos=30000,
	 * frees the player and keeps m_snd_cur at 4.
	 */
	public void Pause(){
		GameInstance.m_gamePause = 1;
		PlayBGM(-3);
	}
	
	public void EscPause(){
		GameInstance.m_gamePause = 1;
		PlayBGM(-3);
	}
	
	/**
	 * Restores m_snd_cur from the saved track so that PlayBGM(-2) recreates it, then seeks to the
	 * saved position because m_soundCur matches.
	 */
	public void Unpause(){
		GameInstance.m_gamePause = 0;
		m_snd_cur = GameInstance.m_soundCur;
		PlayBGM(-2); // KEEP CURRENT POSITION
		GameInstance.m_spentC = GameInstance.m_spent;
	}
	
	/**
	 * With m_soundCur at -1, the next PlayBGM finds no matching saved track and starts from the
	 * beginning.
	 */
	public void ResetPause(){
		GameInstance.m_gamePause = 0;
		GameInstance.m_soundCur = -1; // RESET POSITION TO ZERO
		GameInstance.m_soundPosF = -1;
	}
	
	/**
	 * Sends an empty message with what=0 to the handler when one is set.
	 */
	public void Shutdown(){
		Message msg;
		if(m_handler != null){
			msg = new Message();
			msg.what = 0;
			m_handler.sendMessage(msg);
		}
	}
	
}
