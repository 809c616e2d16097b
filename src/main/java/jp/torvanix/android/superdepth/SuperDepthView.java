/*
 * Runs a game on a SurfaceView. The view turns keys and touches into calls on one SDThread. That
 * thread draws a 640x400 virtual screen, scaled and rotated to fit the device, at most about once
 * per 16 ms, and runs fixed ticks of 17730496 ns. Touch, key and accelerometer handlers run on
 * other threads. They record input into s_* fields while holding the m_SHolder lock. doTickGame
 * folds those fields into GameInstance.m_key_state and then clears the one-shot triggers. Scene
 * changes go through a strip-wipe pattern, fades or flashes, drawn through an offscreen bitmap;
 * input triggers are dropped while any of these runs.
 */
package jp.torvanix.android.superdepth;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class SuperDepthView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Created once in the constructor; surfaceCreated starts it and surfaceDestroyed stops and
	 * joins it.
	 */
	private SDThread			m_thread;
	

	/**
	 * Reused for every touch point so no array is allocated per event; the thread maps it at once
	 * under its lock, so reuse across calls is harmless.
	 */
	private float[] m_tmpXY = new float[2];
	
	/**
	 * Progress through the MENU key sequence, 0 to 10; only 10 shows the debug overlay in doDraw.
	 */
	private	int	m_debug_mode = 0;
	/**
	 * Last soft-pad key touched, written by onTap in virtual-pad mode and read when MENU is
	 * pressed.
	 */
	private	int	m_debug_key  = 0;
	
	// constructor
	public SuperDepthView(Context context, AttributeSet attrs) {
		super(context, attrs);

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		// The handler starts as null, so send_Message does nothing until getThread supplies one.
		m_thread = new SDThread(holder, context, null);

		// Focus is needed for onKeyPreIme to receive hardware keys at all.
		setFocusable(true); // make sure we get key events
		setFocusableInTouchMode(true);
	}
	
	/**
	 * Puts the activity handler on both the thread and its CommonFunc, which were built with null;
	 * call this before any message must reach the activity.
	 */
	public SDThread getThread(Handler actHandler) {
		m_thread.m_Handler		= actHandler;
		m_thread.m_com.m_handler= actHandler;
		return m_thread;
	}
	
	@Override
    public boolean onKeyPreIme(int keyCode, KeyEvent msg) {
		boolean handled = false;
		
		// The system, media and Japanese-IME keys listed first return false without reaching the
		// game, so the platform still handles volume, calls and the like.
		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_ENDCALL:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_POWER:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_EXPLORER:	
		case KeyEvent.KEYCODE_ENVELOPE:
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_FOCUS:
		case KeyEvent.KEYCODE_NOTIFICATION:
		case KeyEvent.KEYCODE_SEARCH:
			
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_MEDIA_STOP:
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_MEDIA_REWIND:
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
		
		case KeyEvent.KEYCODE_VOLUME_MUTE:
		case KeyEvent.KEYCODE_SETTINGS:
			
		case KeyEvent.KEYCODE_MUHENKAN:
		case KeyEvent.KEYCODE_HENKAN:
		case KeyEvent.KEYCODE_KATAKANA_HIRAGANA:
		case KeyEvent.KEYCODE_YEN:
		case KeyEvent.KEYCODE_RO:
		case KeyEvent.KEYCODE_KANA:
		case KeyEvent.KEYCODE_ASSIST:
			handled = false;
			break;
		case KeyEvent.KEYCODE_MENU:
			if (msg.getAction() == KeyEvent.ACTION_DOWN) {
				// Each MENU press sends message 1 under the thread lock before the debug sequence
				// is checked.
				m_thread.sync_Message(1);
				// 決まった順にキーを入力するとデバッグ発動
				switch (m_debug_mode) {
				// Debug mode unlocks after ten MENU presses, each one checked against the last
				// soft-pad key pressed. The sequence is up, up, down, down, left, right, left,
				// right, TRIG_2 button, TRIG_1 button. A wrong key resets the sequence, and
				// reaching 10 turns on the debug overlay.
				case 0:if (m_debug_key == GameInstance.TRIG_U)	m_debug_mode++;
							else										m_debug_mode  = 0; break;
				case 1:if (m_debug_key == GameInstance.TRIG_U)	m_debug_mode++;
							else										m_debug_mode  = 0; break;
				case 2:if (m_debug_key == GameInstance.TRIG_D)	m_debug_mode++;
							else										m_debug_mode  = 0; break;
				case 3:if (m_debug_key == GameInstance.TRIG_D)	m_debug_mode++;
							else										m_debug_mode  = 0; break;
				case 4:if (m_debug_key == GameInstance.TRIG_L)	m_debug_mode++;
							else										m_debug_mode  = 0; break;
				case 5:if (m_debug_key == GameInstance.TRIG_R)	m_debug_mode++;
							else										m_debug_mode  = 0; break;
				case 6:if (m_debug_key == GameInstance.TRIG_L)	m_debug_mode++;
							else										m_debug_mode  = 0; break;
				case 7:if (m_debug_key == GameInstance.TRIG_R)	m_debug_mode++;
							else										m_debug_mode  = 0; break;
				case 8:if (m_debug_key == GameInstance.TRIG_2)	m_debug_mode++;
							else										m_debug_mode  = 0; break;
				case 9:if (m_debug_key == GameInstance.TRIG_1)	m_debug_mode++;
							else										m_debug_mode  = 0; break;
				default:														m_debug_mode  = 0; break;
				}
			}
			handled = true;
			break;
		// BACK acts only on key-down but is reported handled on key-up too, so the system never
		// sees it.
		case KeyEvent.KEYCODE_BACK:
			if (msg.getAction() == KeyEvent.ACTION_DOWN)
				m_thread.press_Back();
			handled = true;
			break;
		default:
			// Every other key goes to the game's own key map; handled stays false so the event
			// continues through normal dispatch.
			m_thread.onKey(keyCode, msg);
			break;
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			int  action = ev.getAction();
			
			// Example: action 0x0105 gives actionCode 5 (a secondary pointer down) and pos 1, the
			// index of the pointer that changed.
			int actionCode = action & MotionEvent.ACTION_MASK;
			int pos = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			
			// Calls the multi-pointer MotionEvent methods through reflection, so the class
			// compiles and runs against the oldest APIs.
			if(Build.VERSION.SDK_INT>=5){ // multi-touch via reflection
				Method mtd_getPointCnt = ev.getClass().getMethod("getPointerCount");
				Method mtd_getPointID  = ev.getClass().getMethod("getPointerId"   , new Class[] {int.class});
				Method mtd_getX        = ev.getClass().getMethod("getX"           , new Class[] {int.class});
				Method mtd_getY        = ev.getClass().getMethod("getY"           , new Class[] {int.class});
				
				int pC = (Integer)mtd_getPointCnt.invoke(ev);
				for (int p = 0; p < pC; ++p){
					int id = (Integer)mtd_getPointID.invoke(ev, p);
					// Pointer ids at or beyond MAX_TAP_NUM are dropped because every per-touch
					// array in the thread has that many slots.
					if(0 <= id && id < SDThread.MAX_TAP_NUM){
						m_tmpXY[0] = (Float)mtd_getX.invoke(ev, p);
						m_tmpXY[1] = (Float)mtd_getY.invoke(ev, p);
	
						switch(actionCode){
						case MotionEvent.ACTION_DOWN:
							m_thread.onTap(id, m_tmpXY);
							break;
						// In a secondary down event only the pointer at index pos is new; every
						// other pointer still held is reported as a move.
						case MotionEvent.ACTION_POINTER_1_DOWN:
							if (pos == p)   m_thread.onTap(id, m_tmpXY);
							else            m_thread.onMov(id, m_tmpXY); 
							break;
						case MotionEvent.ACTION_POINTER_1_UP:
							if (pos == p)   m_thread.onRel(id, m_tmpXY);
							else            m_thread.onMov(id, m_tmpXY); 
							break;
						case MotionEvent.ACTION_MOVE:
							m_thread.onMov(id, m_tmpXY);
							break;
						case MotionEvent.ACTION_UP:
							m_thread.onRel(id, m_tmpXY);
							break;
						// Cancel and outside are treated as a release so the slot is emptied and
						// its held buttons clear.
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_OUTSIDE:
							m_thread.onRel(id, m_tmpXY);
							break;
						default:
							break;
						}
					}
				}
			}else{ // single pointer only
				// Without multi-touch only down, up and move (codes 0 to 2) are used, always as
				// pointer 0.
				if(actionCode <= MotionEvent.ACTION_MOVE){
					m_tmpXY[0] = ev.getX();   // x
					m_tmpXY[1] = ev.getY();   // y
					
					switch(actionCode){
					case MotionEvent.ACTION_DOWN:
						m_thread.onTap(0, m_tmpXY);
						break;
					case MotionEvent.ACTION_MOVE:
						m_thread.onMov(0, m_tmpXY);
						break;
					case MotionEvent.ACTION_UP:
						m_thread.onRel(0, m_tmpXY);
						break;
					default:
						break;
					}
				}
			}
		}catch(Exception e){
			// Any reflection or dispatch failure is logged and then rethrown unchecked, ending the
			// UI thread.
			Log.e("SuperDepth", e.toString());
			throw new RuntimeException(e);
		}
		
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
	

	// invoked when the surface changes size
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The new size also recomputes scale and pad size through setScreenSize.
		m_thread.setScreenSize(width, height);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.w("SuperDepth", "size["+getWidth()+","+getHeight()+"]");
		// The size is set before the loop starts so the first frame uses the real surface size
		// rather than the 16x16 default.
		m_thread.setScreenSize(getWidth(), getHeight());
		m_thread.setRunning(true);
		m_thread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// The flag ends the while loop in run; join is retried on interrupt so the surface is not
		// released while a frame is still drawing.
		m_thread.setRunning(false);
		while (retry) {
			try {
				m_thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
	
	// This is a thread that needs to be ran continuously
	class SDThread extends Thread {
		/**
		 * Length of one fixed tick in nanoseconds, about 56.4 ticks per second.
		 */
		private static final int	TICK_NS = 17730496;
		/**
		 * Number of touch slots; pointer ids must be below it.
		 */
		private static final int	MAX_TAP_NUM = 10;
		/**
		 * fadein values: FADE_SCENECHANGE switches to m_fade_scene and then fades in over 31
		 * ticks; FADE_BLACKOUT first goes to SCN_BLACKOUT and holds black for 8 ticks.
		 */
		private static final int	FADE_SCENECHANGE = 32;
		private static final int	FADE_BLACKOUT = 40;
		/**
		 * Ticks a one-finger cursor stays active after release, refreshed each game tick while
		 * touched.
		 */
		private static final int	CURSOR_ENB_TIME = 8;

		/**
		 * Written from the UI thread through setRunning and read by the loop without the lock.
		 */
		private boolean 	ns_Run = false;
		private boolean     ns_Pause = false;
		
		/**
		 * Placeholder size until setScreenSize gives the real surface size.
		 */
		private int			s_screenW = 16;
		private int			s_screenH = 16;
		private int			s_centerX = s_screenW/2;
		private int			s_centerY = s_screenH/2;

		private int         s_screenDPI  = 120;
		private int         s_screenDPId = 120;
		private int         s_screenDPIx = 120;
		private int         s_screenDPIy = 120;
		/**
		 * Pad radius in pixels, recomputed by sync_chgScreenScale from the DPI and the screen
		 * width.
		 */
		private int			s_padD = 32;
		
		private boolean		s_isLandscape = false; 

		/**
		 * Index i holds a colour filter whose colour has every channel set to i times 17: index 0
		 * is black and 15 is white. DARKEN at 0 gives black and at 15 leaves the image unchanged;
		 * LIGHTEN is the reverse.
		 */
		private Paint[]      m_paDARK = new Paint[16];
		private ColorFilter[]m_cfDARK = new ColorFilter[16];
		private Paint[]      m_paFLASH= new Paint[16];
		private ColorFilter[]m_cfFLASH= new ColorFilter[16];
		
		private Path         m_path = new Path();
		/**
		 * Offscreen copy of the 640x400 frame at magnification cur_offmag, used only during
		 * flashes, fades and the strip pattern.
		 */
		private Bitmap		 bm_offmag = null; 
		private Canvas		 cv_offmag = null;
		/**
		 * Zero never matches a real magnification, so the first transition always allocates the
		 * bitmap.
		 */
		private float		 cur_offmag = 0;
		
		// Matrix 
		private Matrix		s_mr = new Matrix();
		/**
		 * s_mr maps surface pixels to 640x400 game coordinates and s_mp maps them to pad space;
		 * doDraw refreshes both under the lock on every frame.
		 */
		private Matrix		s_mp = new Matrix();
		
		// DEBUG 
		public	String		m_dbg_ss= "";
		
		/**
		 * Nanoseconds not yet consumed by fixed ticks; carries the remainder from frame to frame.
		 */
		private int			m_run_ns = 0;
		private int			m_frame  = 0;
		private int			m_fps    = 0;
		private int			m_fps_cnt= 0;
		private int			m_fps_ns = 0;
		// flash
		private int[][]		c_ptntyp = {{ 2, 19, 7, 0xff000000},
					                    { 1, 17, 8, 0xff999999},
					                    { 1, 19, 7, 0xff000000}}; 
		/**
		 * Each c_ptntyp row holds the strip height, column step, pass offset and ARGB colour of a
		 * scene-change pattern; the m_ptn fields are that pattern's running state.
		 */
		private int			m_ptntyp = 0;
		private int			m_ptnout = 0;
		private int			m_ptnYsz = 1;
		private int			m_ptninc = 17;
		private int			m_ptnofs = 8;
		private int			m_ptn1st = 0;
		private int			m_ptnO	 = 0;
		private int			m_ptnX	 = 0;
		private int			m_ptnY	 = 0;
		private Paint		m_ptnP	 = new Paint(0);
		/**
		 * Starts scene-change pattern typ; doDraw then paints it cell by cell over the frozen
		 * offscreen frame.
		 */
		private void bgnClear(int typ) {
			m_ptntyp = typ;
			m_ptnYsz = c_ptntyp[typ][0];
			// The count equals the number of 8-pixel-wide cells in a 640x400 frame: type 0 with
			// 2-pixel strips gives 16000, types 1 and 2 give 32000.
			m_ptnout = 32000/m_ptnYsz;
			m_ptninc = c_ptntyp[typ][1];
			m_ptnofs = c_ptntyp[typ][2];
			m_ptnO = 0; m_ptnX = 0; m_ptnY = 0;
			m_ptnP.setColor(c_ptntyp[typ][3]);
			// Forces doDraw to render the game into the offscreen bitmap once before the pattern
			// begins covering it.
			m_ptn1st = 1;
		}
		
		// fade
		private int			m_flashin = 0;
		/**
		 * Tick countdowns, all decremented in doTick56; doDraw uses whichever is nonzero to pick a
		 * filter and to route drawing offscreen.
		 */
		private int			m_flashout= 0;
		private int			m_fadein  = 0;
		private int			m_fadeout = 0;
		/**
		 * Set to 3 while rotation or scale is still moving and counted down once they settle.
		 */
		private int			s_drawcrt = 3;
		
		// draw
		private BitmapResource bm_res;
		/**
		 * Drawing and sound helper, shared with the game logic through GameInstance calls.
		 */
		private CommonFunc	m_com;
		private Paint		m_paint_fps;
		
		private SurfaceHolder m_SHolder; // Handle to the surface manager object we interact with

		private Handler 	m_Handler;
		private Context 	m_Context;
		
		// 各種センサー
		private float		s_axisX;
		private float		s_axisY;
		private float		s_axisZ;
		
		/**
		 * Consecutive accelerometer readings past the tilt threshold; passing plus or minus 20
		 * rotates the screen, and a reading on one axis resets the other counter.
		 */
		private int			s_portY;		// 方向キー代替対策向け
		private int			s_landX;		// 方向キー代替対策向け
		
		/**
		 * s_dir is the screen rotation 0 to 3; s_accdir is the same turned by one step in
		 * landscape so tilt axes match what the player sees.
		 */
		private int			s_dir;
		private int			s_accdir;
		// 画面回転
		private float		s_rot;			// 現在
		private float		s_stgt;			// スケーリング目標(1.0)
		private float		s_rtgt;			// 目標(0,90,180,270)
		private float		s_scl;			// スケーリング現在値
		/**
		 * Magnification used for bitmaps and the offscreen buffer; it holds the larger of the old
		 * and new scale during a transition.
		 */
		private float		s_mag;
		
		/**
		 * Hold fields are levels kept until release; trig fields are one-shot bits cleared after
		 * every game tick.
		 */
		private int			s_holdAcc;
		private int			s_holdKbd;
		private int			s_trigKbd;
		private int			s_trigDir;
		
		// ソフトキーマルチタップ
		private	float[][]	s_cursor = new float[MAX_TAP_NUM][2];		// face buttons
		/**
		 * Snapshot of s_cursor taken under the lock so drawing can read it after the lock is
		 * released.
		 */
		private	float[][]	lc_cursor = new float[MAX_TAP_NUM][2];		// local copy
		/**
		 * s_cursor_last is the slot steering one-finger play; s_cursor_id is the touch currently
		 * down, or -1; enb and vpad are tick timers for cursor and pad display.
		 */
		private int			s_cursor_last	= 0;
		private int			s_cursor_id		= -1;
		private int			s_cursor_enb	= 0;
		private int			s_cursor_vpad	= 0;
		/**
		 * Per-touch button bits, so releasing one finger clears only that finger's buttons.
		 */
		private int[]		s_holdPnl		= new int[MAX_TAP_NUM];
		private	int[]		s_trigPnl		= new int[MAX_TAP_NUM];
		
		// 座標変換作業用
		private float[]		s_localXY       = new float[2];
		/**
		 * Scratch outputs of mapXY and padXY, shared by all touch handlers and only used under the
		 * lock.
		 */
		private float[]		s_padXY         = new float[2];
		
		// portable PC
		private Bitmap 		bm_pcleft, bm_pclt, bm_pctop, bm_pc810n, bm_pcled, bm_pcbtm;
		
		// constructor
		public SDThread(SurfaceHolder sholder, Context context, Handler handler) {
			// get handles to some important objects
			m_SHolder  = sholder;
			m_Handler  = handler;
			m_Context  = context;

			s_axisX    = 9.8f;
			s_axisY    = 0.0f;
			s_axisZ    = 0.0f;
			
			s_portY    = 0;
			s_landX    = 0;
			
			// Restores the saved rotation; sync_chgDirection sets s_rtgt, and copying it into
			// s_rot starts the screen already turned with no animation.
			s_dir      = GameInstance.m_rotDir;
			sync_chgDirection(s_dir);
			s_rot      = s_rtgt;
			// These overwrite the scale targets sync_chgScreenScale just set, so the first real
			// size change drives the zoom.
			s_stgt     = 1.0f;
			s_scl      = 1.0f;
			s_mag      = 1.0f;
			
			s_holdAcc  = 0;
			s_holdKbd  = 0;
			s_trigKbd  = 0;
			s_trigDir  = 0;

			for(int i=0; i<MAX_TAP_NUM; ++i){
				s_holdPnl[i]   = 0;
				s_trigPnl[i]   = 0;
				// -999 marks an empty slot; drawing skips negative x and steering checks for this
				// value.
				s_cursor[i][0] = -999;
				s_cursor[i][1] = -999;
			}
			s_cursor_id    = -1;
			s_cursor_last  = 0;
			
			Resources res  = m_Context.getResources();

			// initialize Resource 
			bm_res         = new BitmapResource(res);
				
			// initialize CommonFunc 
			m_com          = new CommonFunc(bm_res, m_Context, m_Handler, this); 
			// Builds the inverse matrix once so touches that arrive before the first frame still
			// map.
			m_com.setCanvas(s_scl, null,-320,-200,s_centerX,s_centerY,s_rot, s_scl);
			m_com.getInvMatrix(s_mr); 
			
			m_paint_fps    = new Paint();
			m_paint_fps.setStyle(Paint.Style.FILL);
			m_paint_fps.setARGB(100, 255, 0, 0);
			m_paint_fps.setTextSize(16);
						
			for (int i=0; i<16; i++) {
				// Example: i = 8 gives 0xff888888, a mid grey; i = 15 gives opaque white.
				int c = (0xff<<24)+(i | (i<<4)  /*    ff */ 
				                     |(i<<8)  /*  ff00 */ 
				                     |(i<<12) /*ff0000 */
				                     |(i<<16)
				                     |(i<<20)
				        ) ;
				m_paDARK[i] = new Paint(0); 
				m_cfDARK[i] = new PorterDuffColorFilter(c, PorterDuff.Mode.DARKEN);
				m_paDARK[i].setColorFilter(m_cfDARK[i]);
				
				m_paFLASH[i] = new Paint(0); 
				m_cfFLASH[i] = new PorterDuffColorFilter(c, PorterDuff.Mode.LIGHTEN);
				m_paFLASH[i].setColorFilter(m_cfFLASH[i]);
			} 
			
			// portable PC
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Decodes the bezel bitmaps at their stored pixel size without density scaling.
			opt.inScaled  = false;
			opt.inDither  = false;
			bm_pcleft = BitmapFactory.decodeResource(res, R.drawable.pc_left, opt);
			bm_pclt   = BitmapFactory.decodeResource(res, R.drawable.pc_lt, opt);
			bm_pctop  = BitmapFactory.decodeResource(res, R.drawable.pc_top, opt);
			bm_pc810n = BitmapFactory.decodeResource(res, R.drawable.pc_810n, opt);
			bm_pcled  = BitmapFactory.decodeResource(res, R.drawable.pc_led, opt);
			bm_pcbtm = BitmapFactory.decodeResource(res, R.drawable.pc_btm, opt);
		}

		// thread runs
		@Override
		public void run() {
			Canvas cv;
			long   t_prv, t_cur, t_frm, t_wrk;

			t_prv = System.nanoTime();
			m_com.PrepareSound();
			
			// A pending scene from earlier state is entered directly and then faded in from black.
			if (GameInstance.m_fade_scene >= 0) {
				GameInstance.m_onlyone.change_scene(GameInstance.m_fade_scene);
				m_fadein = FADE_SCENECHANGE-1;
			}
			while (ns_Run) {	
				if (ns_Pause) {
					// [SLEEP]
					try {
						// While paused the loop idles, and t_prv is reset so the paused time is
						// not fed into the tick budget.
						TimeUnit.NANOSECONDS.sleep(16000000);
					}catch(InterruptedException ie){}
					t_prv = System.nanoTime();
					continue;
				}

				cv = null;
				try {
					// Drawing takes place while the surface canvas is locked; the finally block
					// posts it even if drawing throws.
					cv = m_SHolder.lockCanvas(null);
					
					t_cur = System.nanoTime();
					t_frm = t_cur - t_prv;
					
					// Milliseconds within a 2-second cycle, exposed to the game for timing.
					GameInstance.Mills = (int)(System.currentTimeMillis()%2000);
					doDraw(cv,t_frm);
				} finally{
					if(cv != null)   m_SHolder.unlockCanvasAndPost(cv);
					else             t_cur = System.nanoTime();
				}

				t_frm = t_cur - t_prv;
				t_prv = t_cur;
				
				// [FPS]
				m_fps_ns += t_frm;
				m_fps_cnt++;
				if(m_fps_ns > 1000000000){
					m_fps     = m_fps_cnt;
					m_fps_cnt = 0;
					m_fps_ns -= 1000000000;
				}
				
				// fixed-rate ticks
				m_run_ns += t_frm;
				while(m_run_ns >= TICK_NS){
					
					doTick56();
					
					m_frame++;
					
					// input is dropped while a flash, fade or scene change pattern runs
					if(m_flashin!=0 || m_flashout!=0 || m_fadein!=0 || m_fadeout!=0 || m_ptnout!=0){
						synchronized(m_SHolder){
							for(int i=0; i<MAX_TAP_NUM; ++i) s_trigPnl[i] = 0;
							s_trigKbd = 0;
							// Only bit 31 of s_trigDir survives, since it records which side of
							// the ship the one-finger cursor was on.
							s_trigDir &= 0x80000000;
						}
					}
					else{
						// m_spentC advances only when no transition runs. With m_delay 1, a normal
						// tick counts to 1 and runs the game tick; during a transition it stays 0,
						// so the game pauses.
						GameInstance.m_spentC++; 
					}
					
					if(GameInstance.m_spentC >= GameInstance.m_delay){
						GameInstance.m_spentC = 0;
						doTickGame();      // Game
					}
					
					m_run_ns -= TICK_NS;
				} 
				// Drawing reads m_spent, so it freezes at its last value during game over or
				// pause.
				if (GameInstance.m_gameOver==0 && GameInstance.m_gamePause==0)
					GameInstance.m_spent = GameInstance.m_spentC;
				
				// Caps the loop at about one pass per 16 ms by sleeping for the part of 16 ms this
				// pass did not use.
				t_wrk = System.nanoTime() - t_cur;
				if(t_wrk < 16000000){
					// [SLEEP]
					try{
						TimeUnit.NANOSECONDS.sleep(16000000 - t_wrk);
					}catch(InterruptedException ie){}
				}
				
			}
            // Sound is released on this thread after the loop ends, matching PrepareSound at its
            // start.
            m_com.ReleaseSound(); 
		}

		///////////////////////////////////////////////////////
		// @Message
		public void send_Message(int what){
			// Nothing is sent without a handler. A negative code pauses the loop before it is
			// posted, as the allocation failure in doDraw does.
			if(m_Handler != null){
				if(what<0) pause(); 
				Message msg  = new Message();
				msg.what     = what;
				m_Handler.sendMessage(msg);
			}
		}
		/**
		 * Wraps send_Message in the thread lock for callers on other threads.
		 */
		public void sync_Message(int what){
			synchronized(m_SHolder){
				send_Message(what);
			}
		}
		/**
		 * BACK leaves the logo, pauses or leaves the opening, toggles the pause menu in scenes
		 * that have one, and elsewhere acts as an any-key trigger.
		 */
		public void press_Back(){
			synchronized(m_SHolder){
				     if(GameInstance.m_scene==GameInstance.SCN_BIOLOGO) send_Message(0);
				else if(GameInstance.m_scene==GameInstance.SCN_OPENING){
					     if(GameInstance.m_gamePause==0) m_com.Pause();
					else                                 send_Message(0);
				}
				else if(GameInstance.m_has_pause_menu==GameInstance.PAUSE_STOP){
					if (GameInstance.m_gamePause==0) m_com.Pause();
					else {
						m_com.ResetPause();
						GameInstance.m_onlyone.change_scene(GameInstance.SCN_OPENING);
					}
				}
				else s_trigKbd |= GameInstance.TRIG_ANY;
			}
		}
		/**
		 * Stops ticking and drawing in run and pauses the game through CommonFunc.
		 */
		public void pause() {
			Log.e("SuperDepth", "[pause]");
			synchronized(m_SHolder){
				ns_Pause = true;
				m_com.Pause();
			}
		}

		/**
		 * In scenes with a pause menu, m_com.Unpause is skipped, leaving whatever m_com.Pause set
		 * in place.
		 */
		public void unpause() {
			Log.e("SuperDepth", "[UNpause]");
			synchronized(m_SHolder){
				ns_Pause = false;
				if (GameInstance.m_has_pause_menu!=GameInstance.PAUSE_STOP)
					m_com.Unpause();
			}
		}
		
		/**
		 * Setting false makes run end after its current pass.
		 */
		public void setRunning(boolean b) {
			ns_Run = b;
		}
		/**
		 * Recomputes the centre, then the fit scale and pad size, all under the lock so a frame
		 * never sees half an update.
		 */
		public void setScreenSize(int w, int h) {
			synchronized (m_SHolder) {
				s_screenW  = w;
				s_screenH  = h;
				s_centerX  = w/2;
				s_centerY  = h/2;
				sync_chgScreenScale();
			}
		}

		public void setScreenDpi(int dpi, int xdpi, int ydpi) {
			synchronized (m_SHolder) {
				s_screenDPId  = dpi;
				s_screenDPIx  = xdpi;
				s_screenDPIy  = ydpi;
				// The pad size comes from the horizontal DPI, not the reported density DPI.
				s_screenDPI   = xdpi;
				sync_chgScreenScale();
			}
		}
		
		/**
		 * The current rotation is reapplied so s_accdir and the scale follow the new orientation.
		 */
		public void setScreenDir(boolean b_land){
			synchronized(m_SHolder){
				s_isLandscape = b_land;
				sync_chgDirection(s_dir);
			}
		}
		
		/**
		 * Copies shared state under the lock, then draws without it. Each frame goes in order:
		 * game frame or offscreen transition, text, debug overlay, side borders, bezel, soft pads
		 * and pause button.
		 */
		private void doDraw(Canvas canvas,long timens) {
			int   i,j;
			int   lc_centerX,lc_centerY;
			int   lc_pad_state;
			int   lc_useoff;
			int   lc_screenW, lc_screenH;
			int   lc_cursor_x = -1, lc_cursor_y = -1, lc_cursor_vpad, lc_cursor_enb;
			int   lc_padD;
			float lc_scl, lc_rot, lc_mag;
			int   lc_drawcrt;
			Canvas cvoff;
			Bitmap bmoff;

			synchronized(m_SHolder){
				// For rotations 1 and 3 the surface is turned a quarter turn, so width and height
				// swap for pad placement.
				if ((s_dir&1)==1)  lc_screenW = s_screenH;
				else               lc_screenW = s_screenW;
				if ((s_dir&1)==1)  lc_screenH = s_screenW;
				else               lc_screenH = s_screenH;
				lc_padD       = s_padD;
				lc_centerX    = s_centerX; 
				lc_centerY    = s_centerY; 
				lc_mag        = s_mag;
				lc_scl        = s_scl;
				lc_rot        = s_rot;
				
				int lc_dir    = s_dir;
				float lc_rtgt = s_rtgt;
				float lc_stgt = s_stgt;

				// The active cursor position is copied so the one-finger target is drawn where the
				// finger currently is.
				int lc_cursor_id = s_cursor_id;
				lc_cursor_vpad   = s_cursor_vpad;
				lc_cursor_enb    = s_cursor_enb;
				if(s_cursor_id>=0){
					lc_cursor_x   = (int)(s_cursor[s_cursor_id][0]); 
					lc_cursor_y   = (int)(s_cursor[s_cursor_id][1]);
				}
				for(i = 0; i < MAX_TAP_NUM; i++){
					lc_cursor[i][0] = s_cursor[i][0]; 
					lc_cursor[i][1] = s_cursor[i][1];
				}
				
				// The union of all fingers' held bits lights the pressed parts of the drawn pads.
				lc_pad_state = 0;
				for(i = 0; i < MAX_TAP_NUM; i++){
					lc_pad_state |= s_holdPnl[i];
				}

				if (s_rot==s_rtgt && s_scl==s_stgt){
					if (s_drawcrt>0) s_drawcrt--;
				}
				else{
					s_drawcrt = 3;
				}
				// lc_drawcrt is fixed at 3, so the black clear and the bezel are drawn every
				// frame, whatever s_drawcrt holds.
				lc_drawcrt = 3;
				
				lc_useoff = 0;
				// Any running flash, fade or pattern sends the game frame through the offscreen
				// bitmap so a filter can be applied.
				if (m_flashin>0 || m_flashout>0 || m_fadein>0 || m_fadeout>0 || m_ptnout>0) lc_useoff = 1;

				// The inverse and pad matrices are taken right after setCanvas so touch mapping
				// matches the transform this frame uses.
				m_com.setCanvas(lc_mag, canvas,-320,-200,lc_centerX,lc_centerY,lc_rot, lc_scl);
				m_com.getInvMatrix(s_mr);
				m_com.getPadMatrix(s_mp);
			}

			long t0 = System.nanoTime();

			// Reallocated only when a transition needs it and the magnification has changed; e.g.
			// a magnification of 2.0 gives a 1280x800 RGB_565 bitmap.
			if (lc_useoff>=1 && cur_offmag!=lc_mag){
				if (bm_offmag!=null) bm_offmag.recycle();
				int bmpW = (int)(640*lc_mag);
				int bmpH = (int)(400*lc_mag);
				try{
					bm_offmag = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.RGB_565);
				}catch(Throwable e) {
		            // If allocation fails the loop is paused and the activity told with -1; this
		            // frame draws nothing more.
		            sync_Message(-1);
		            return;
				};

				cv_offmag = new Canvas(bm_offmag);
				cur_offmag  = lc_mag;
			}

			cvoff = cv_offmag;
			bmoff = bm_offmag;
			bm_res.setScale(lc_mag);

			if (lc_drawcrt>0){
				canvas.drawRGB(0,0,0);
			}

			// Render Onscreen
			m_com.setClip(m_path, 0, 0, 640, 400);

			// Render Clipped Normal Frame
			canvas.save();
			// Game drawing is clipped to the 640x400 area; the matching restore comes after the
			// debug overlay.
			canvas.clipPath(m_path);

			// With no transition the game draws straight to the surface.
			if (lc_useoff==0){
				GameInstance.m_onlyone.drawframe(m_com, GameInstance.m_spent);
				GameInstance.m_onlyone.drawrader(m_com, GameInstance.m_spent);
			}
			else {
				// Render Offscreen
				if (m_ptn1st>0 || m_ptnout==0) {
					// During a pattern the offscreen frame is rendered only on its first frame;
					// the strips are then painted cumulatively over that frozen image.
					m_com.setCanvas(lc_mag, cvoff,-320,-200,bmoff.getWidth()/2,bmoff.getHeight()/2,0,lc_scl);
					GameInstance.m_onlyone.drawframe(m_com, GameInstance.m_spent);
					GameInstance.m_onlyone.drawrader(m_com, GameInstance.m_spent);
					if (GameInstance.m_scene!=GameInstance.SCN_BIOLOGO) {
				        // Black side borders are burned into the offscreen copy as well, except on
				        // the logo scene.
				        m_com.DrawRect(0, 0, 32, 400, 0xff000000);
				        m_com.DrawRect(608, 0, 640, 400, 0xff000000);						
					}
					m_ptn1st = 0;
				}
				// scene change pattern
				if (m_ptnout>0){
					// Cells painted per frame follow elapsed time at one per 8000 ns. A 16 ms
					// frame paints 2000 cells, so a 32000-cell pattern takes about 16 such frames.
					for(j=(int)(timens/8000), i=0; i<j && m_ptnout>0; i++) {
						// Type 0 covers the full width; other types skip the black 32-pixel
						// borders on each side.
						if ((m_ptntyp==0) || (m_ptnX>=32 && m_ptnX<32+576)) { 
							cvoff.drawRect(m_ptnX*lc_scl, m_ptnY*lc_scl, (m_ptnX+8)*lc_scl, (m_ptnY+m_ptnYsz)*lc_scl, m_ptnP);
						}
						// Each cell moves m_ptninc columns of 8 pixels to the right and wraps to
						// the next strip.
						m_ptnX += m_ptninc*8;
						if (m_ptnX >=640) { 
							m_ptnX -= 640;
							m_ptnY += m_ptnYsz;
							if (m_ptnY>=400){
								// After a full pass the start column shifts by m_ptnofs modulo
								// m_ptninc so the next pass fills cells the last one skipped.
								m_ptnO =(m_ptnO+m_ptnofs) % m_ptninc; 
								m_ptnX = m_ptnO*8; 
								m_ptnY = 0;
							}
						}
						m_ptnout--;
						// end of scene change pattern
						if (m_ptnout==0) {
							// A type 1 pattern chains straight into a type 2 pattern, and only the
							// end of a non-type-1 pattern starts the fade-in. FADE_BLACKOUT makes
							// doTick56 switch to SCN_BLACKOUT first, while FADE_SCENECHANGE switches
							// to m_fade_scene.
							if (m_ptntyp==1) {
								bgnClear(2);
							}
							else
							if (GameInstance.m_fade_scene==GameInstance.SCN_ENDCAST)
								m_fadein=FADE_SCENECHANGE;
							else
								m_fadein=FADE_BLACKOUT;
						}
					}
				}
			}

			m_com.setCanvas(lc_mag, canvas,-320,-200,lc_centerX,lc_centerY,lc_rot, lc_scl);
			if (lc_useoff>=1){
				// check if fade
				Paint pa = null;
				// A flash-in brightens from unchanged (15 ticks left, index 0) toward white;
				// flash-out starts at white and fades back.
				if (m_flashin>0){
					pa = m_paFLASH[15-m_flashin];
				}
				else
				if (m_flashout>0){
					pa = m_paFLASH[m_flashout];
				}
				else
				if (m_fadein>0){
					// Fade-in from 31 ticks left uses index 0, black, and at 1 tick left index 15,
					// unchanged. The hold above 31 stays black.
					if (m_fadein<=31) {
						pa = m_paDARK[15-(m_fadein>>1)]; 
					}
					else {
						pa = m_paDARK[0]; 
					} 
				}
				else
				if (m_fadeout>0){
					// Fade-out from 31 ticks left starts at index 15, unchanged, and darkens to
					// black.
					pa = m_paDARK[m_fadeout>>1]; 
				}
				// The offscreen frame is drawn back centred on the virtual screen through the
				// chosen filter.
				m_com.DrawBitmap(320, 200, bmoff,pa,lc_mag/lc_scl,lc_mag/lc_scl,0,1);
			}

			// Text is drawn after the blit, so it is never darkened or flashed.
			GameInstance.m_onlyone.drawtext(m_com, GameInstance.m_spent);
				
			// DEBUG
			if(m_debug_mode==10){
				// accelerometer
				m_com.DrawString(32, 80  , "aX:" + fstrV(s_axisX), (s_axisX < -0) ? 3 : 4);
				// The accelerometer values go through fstrV; the colour index is picked by sign.
				m_com.DrawString(32, 96  , "aY:" + fstrV(s_axisY), (s_axisY < -0) ? 3 : 4);
				m_com.DrawString(32, 112 , "aZ:" + fstrV(s_axisZ), (s_axisZ < -0) ? 3 : 4);

				m_com.DrawString(32, 144 , "landX:"  + s_landX    , 2);
				m_com.DrawString(32, 160 , "portY:"  + s_portY    , 2);

				// DisplayMetrics
				m_com.DrawString(32, 192 , "DPId:"   + s_screenDPId , 5);
				m_com.DrawString(32, 208 , "DPIx:"   + s_screenDPIx , 5);
				m_com.DrawString(32, 224 , "DPIy:"   + s_screenDPIy , 5);
				m_com.DrawString(32, 256 , "ScrW:"   + s_screenW    , 5);
				m_com.DrawString(32, 272 , "ScrH:"   + s_screenH    , 5);
				m_com.DrawString(32, 304 , "Sens:"   + m_dbg_ss     , 5);
			}

			// Ends the clip, so the borders, bezel and pads below may draw outside the 640x400
			// area.
			canvas.restore();
			// Bezel and pads are drawn at magnification 1 with the same centre and rotation.
			m_com.setCanvas(1, canvas,-320,-200,lc_centerX,lc_centerY,lc_rot, lc_scl);

			if (GameInstance.m_scene!=GameInstance.SCN_BIOLOGO) {
		        m_com.DrawRect(0, 0, 32, 400, 0xff000000);
		        m_com.DrawRect(608, 0, 640, 400, 0xff000000);						
			}
			// portable PC
			if (lc_drawcrt>0){
				// Bezel pieces are placed around the 640x400 area, with negative scales mirroring
				// the left pieces for the right side.
				m_com.DrawBitmap(-bm_pclt.getWidth(),-bm_pclt.getHeight(),bm_pclt,null,1,1,0,0);
				m_com.DrawBitmap(-1,                 -bm_pclt.getHeight(),bm_pctop,null,642,1,0,0);
				m_com.DrawBitmap(640,                -bm_pclt.getHeight(),bm_pclt,null,-1,1,0,0);
				m_com.DrawBitmap(-bm_pclt.getWidth(),-1,bm_pcleft,null,1,402,0,0);
				m_com.DrawBitmap(640,                -1,bm_pcleft,null,-1,402,0,0);
				m_com.DrawBitmap(-bm_pclt.getWidth(),400,bm_pcbtm,null,1,1,0,0);
				m_com.DrawBitmap(320,                400,bm_pcbtm,null,-1,1,0,0);
				m_com.DrawBitmap(-24,448,bm_pc810n,null,1,1,0,0);
				m_com.DrawBitmap(640-48,448,bm_pcled,null,1,1,0,0);
			}

			// Pads are shown while paused, or for up to 10 ticks after the last touch, in the
			// style of the mode applied_padMode picks.
			if(GameInstance.m_gamePause !=0 || lc_cursor_vpad>0)
			{
				if(applied_padMode()==GameInstance.PAD_ONEFINGER){
					if(lc_cursor_enb>0)
						m_com.DrawTarget(lc_cursor_x, lc_cursor_y, lc_padD/3,0x40FFFFFF);
				}else if(applied_padMode()==GameInstance.PAD_WITHACCEL){
					m_com.DrawPad(lc_centerX-lc_screenW/4, lc_screenH/2+lc_centerY-lc_padD/2,	lc_padD,		
							                   0x4000FFFF, 0x6000FFFF, 0x30FFFFFF, 3, lc_pad_state);
					m_com.DrawPad(lc_centerX+lc_screenW/4, lc_screenH/2+lc_centerY-lc_padD/2,	lc_padD,		
					                           0x4000FFFF, 0x6000FFFF, 0x30FFFFFF, 4, lc_pad_state);
				}else{ // PAD_EMULATION (VPad)
					m_com.DrawPad(lc_screenW/2+lc_centerX- lc_padD, lc_screenH/2+lc_centerY-lc_padD,	lc_padD,		
					                           0x40FF00FF, 0x60FF00FF, 0x30FFFFFF, 0, lc_pad_state);
					m_com.DrawPad( -lc_screenW/2+lc_centerX+lc_padD, lc_screenH/2+lc_centerY-lc_padD,	lc_padD,		
					                           0x4000FFFF, 0x6000FFFF, 0x30FFFFFF, 1, lc_pad_state);

					for(i=0; i < MAX_TAP_NUM; i++){ 
						if(lc_cursor[i][0] >= 0)
							m_com.DrawTarget(lc_cursor[i][0], lc_cursor[i][1], lc_padD/5,0x40FFFFFF);
					}
				}
			}
			
			// pause button
			if(GameInstance.m_gamePause!=0)
			{
				// The pause button is drawn in the top-left corner, where onTap checks for the
				// pause touch.
				m_com.DrawPad(lc_centerX - lc_screenW/2 + lc_padD,	lc_centerY - lc_screenH/2 + lc_padD,	lc_padD,		
				                           0x4000FFFF, 0x6000FFFF, 0x30FFFFFF, 2, lc_pad_state);
			}
		}

		/**
		 * Runs once per fixed tick: eases rotation and scale, advances the fade and flash
		 * countdowns, and ages the cursor timers.
		 */
		private void doTick56(){
			synchronized(m_SHolder){
				// Rotation eases 1/8 of the way by the shorter direction. Example: at 350 with
				// target 0 the gap exceeds 180, so s_rot grows by 1.25 to 351.25 instead of
				// turning back through 180.
				if (Math.abs(s_rot - s_rtgt)>=1 && Math.abs(s_rot - s_rtgt)<=359){
					if 		(s_rot - s_rtgt>180) 
						s_rot += (s_rtgt + 360   - s_rot)/8;
					else			if (s_rtgt - s_rot>180) 
						s_rot += (s_rtgt - 360   - s_rot)/8;
					else
						s_rot += (s_rtgt - s_rot)/8;
					while (s_rot>=360) s_rot -= 360;
					while (s_rot< 0)   s_rot += 360;
					// Scale moves with the rotation and snaps only after the rotation has settled.
					s_scl += (s_stgt - s_scl)/8;
				}
				else {
					s_rot = s_rtgt;
					// Within 0.1 of the target the scale snaps, and s_mag drops to the final
					// scale.
					if (Math.abs(s_scl - s_stgt)>=0.1f) {
						s_scl += (s_stgt - s_scl)/8;
					}
					else {
						s_scl = s_stgt; 
						s_mag = s_scl; 
					}
				}

				// Example: a blackout fade set to 40 switches to SCN_BLACKOUT and counts to 32.
				// That tick enters m_fade_scene, and 31 more ticks fade in, calling tickflash at
				// zero.
				if (m_fadein==FADE_BLACKOUT) {
					m_com.StopBGM(0);
					GameInstance.m_onlyone.change_scene(GameInstance.SCN_BLACKOUT);
					m_fadein--;
				}
				else
				if (m_fadein==FADE_SCENECHANGE) {
					GameInstance.m_onlyone.change_scene(GameInstance.m_fade_scene);
					m_fadein--;
				}
				else
				if (m_fadein>0) {
					m_fadein--;
					if (m_fadein==0){
						GameInstance.m_onlyone.tickflash(m_com,GameInstance.FADE_IN);
					}
				}
				if (m_fadeout>0){
					m_fadeout--;
					if (m_fadeout==0){
						GameInstance.m_onlyone.tickflash(m_com,GameInstance.FADE_OUT);
						// successive fade
						if(GameInstance.m_fade_flag>0){
							m_fadein = FADE_SCENECHANGE-1;
							GameInstance.m_fade_flag--;
						}
					}
				}
				if (m_flashout>0){
					m_flashout--;
					if (m_flashout==0){
						GameInstance.m_onlyone.tickflash(m_com,GameInstance.FLASH_OUT);
					}
				}
				if (m_flashin>0){
					m_flashin--;
					if (m_flashin==0){
						GameInstance.m_onlyone.tickflash(m_com,GameInstance.FLASH_IN);
						// The end of a flash-in starts a 15-tick flash-out, so one request gives a
						// full flash.
						m_flashout = 15;
					}
				}
				// A held touch keeps the pad visible by resetting vpad to 10; after release it
				// counts down.
				if (s_cursor_enb>0) s_cursor_enb--;
				if (s_cursor_id<0) { if(s_cursor_vpad>0) s_cursor_vpad--; }
				else s_cursor_vpad = 10;
			}
		}

		private int applied_padMode() {
			// The pause screen and scenes up to SCN_NAMEIN always use the virtual pad, whatever
			// m_padMode is.
			if(GameInstance.m_gamePause != 0)  return GameInstance.PAD_EMULATION;
			if(GameInstance.m_scene <= GameInstance.SCN_NAMEIN) return GameInstance.PAD_EMULATION;
			return GameInstance.m_padMode;
		}

		/**
		 * Runs when m_spentC reaches m_delay. It builds the game's key state from all inputs under
		 * the lock, then runs the game frame and starts any requested transition outside it.
		 */
		private void doTickGame(){
			synchronized(m_SHolder){
	    			// Tilt bits from onAccel are dropped unless the tilt pad mode is in effect.
	    			if(applied_padMode() != GameInstance.PAD_WITHACCEL)	s_holdAcc = 0;

	                // Keyboard triggers and holds, tilt and every finger's bits are ORed together,
	                // so any source can press any key.
	                GameInstance.m_key_state = s_trigKbd|s_holdKbd|s_holdAcc;
	                for(int m = 0; m < MAX_TAP_NUM; m++){
		                GameInstance.m_key_state |= (s_trigPnl[m] | s_holdPnl[m]);
	                }
	                
                    int id = s_cursor_last;
                    // In mode 2 the cursor steers toward the ship with a dead zone of Vmax/2. Fire
                    // bits TRIG_1 or TRIG_2 are chosen by which side of the ship the cursor is on,
                    // and the sign bit of s_trigDir remembers that side for when the cursor is
                    // level with the ship. A slot released to -999 steers nothing.
                    if(s_cursor_id >= 0 || (s_cursor_enb > 0 && s_cursor[id][0] != -999)){
					    if(applied_padMode() == GameInstance.PAD_ONEFINGER){
					    	// Example: X[0] = 100 and Vmax[0] = 8 give xx = 132 and dd = 4, so a
					    	// cursor at x = 120 is below 128 and adds HOLD_L.
					    	int xx = GameInstance.X[0] + 32, 
					    		yy = GameInstance.Y[0] + 16 + 48,
					    		dd = GameInstance.Vmax[0]/2;
						    if((int)s_cursor[id][0] <  xx-dd)   GameInstance.m_key_state |= GameInstance.HOLD_L;
						    if((int)s_cursor[id][0] >  xx+dd)   GameInstance.m_key_state |= GameInstance.HOLD_R;
						    if((int)s_cursor[id][1] <  yy-dd)   GameInstance.m_key_state |= GameInstance.HOLD_U;
						    if((int)s_cursor[id][1] >  yy+dd)   GameInstance.m_key_state |= GameInstance.HOLD_D;
						    if((int)s_cursor[id][0] >  xx)   {
						    	// Shifting left by one turns the tap trigger TRIG_1 into
						    	// TRIG_2.
						    	GameInstance.m_key_state |= (s_trigDir<<1) & (GameInstance.TRIG_2|GameInstance.HOLD_2);
						    	// The sign bit marks the last side as right; it is kept when the
						    	// triggers are cleared below.
						    	s_trigDir = 0x80000000;
						    }
						    else if((int)s_cursor[id][0] <  xx){
						    	GameInstance.m_key_state |= s_trigDir & (GameInstance.TRIG_1|GameInstance.HOLD_1);	
						    	s_trigDir = 0;
						    }
						    else {
						    	if ((s_trigDir&0x80000000)==0) GameInstance.m_key_state |= s_trigDir & (GameInstance.TRIG_1|GameInstance.HOLD_1);	
						    	else GameInstance.m_key_state |= (s_trigDir<<1) & (GameInstance.TRIG_2|GameInstance.HOLD_2);
						    }
	        				// A held touch keeps refreshing the cursor timer, so steering lasts
	        				// CURSOR_ENB_TIME ticks after release.
	        				if(s_cursor_id >= 0)  s_cursor_enb = CURSOR_ENB_TIME;
					    }
					    // The mouse position follows the steering slot while a cursor is active.
					    GameInstance.m_mouse_x = (int)s_cursor[id][0];
					    GameInstance.m_mouse_y = (int)s_cursor[id][1];
	                }
	                else {
	                	// In a release tick the coordinates onRel left are kept for the game to
	                	// read.
	                	if ((GameInstance.m_key_state&GameInstance.TRIG_RELEASED)==0){
	                		GameInstance.m_mouse_x = -1;
	                		GameInstance.m_mouse_y = -1;
	                	}
	                }

	                // Triggers last exactly one game tick; holds stay until release.
	                for (int m = 0; m < MAX_TAP_NUM; m++){
	                	s_trigPnl[m]  = 0;
	                }
	                s_trigKbd = 0;
	                s_trigDir &= 0x80000000;
	            }
			
			// The game frame runs outside the lock, so input handlers are not blocked while it
			// runs.
			GameInstance.m_onlyone.tickframe(m_com);
			// A requested scene change starts a transition chosen by the current scene. SCN_ENDCAST
			// fades directly with no strip pattern.
			if (GameInstance.m_next_scene >= 0) {
				// The requested scene is applied later by doTick56 when the fade reaches
				// FADE_SCENECHANGE or FADE_BLACKOUT.
				GameInstance.m_fade_scene = GameInstance.m_next_scene;
				GameInstance.m_next_scene = -1;
				switch (GameInstance.m_scene) {
				case GameInstance.SCN_BIOLOGO:
					bgnClear(0);
					break;
				case GameInstance.SCN_RECORD:
				case GameInstance.SCN_RESULT:
				case GameInstance.SCN_NAMEIN:
					bgnClear(2); 
					break;
				case GameInstance.SCN_ENDCAST:
					m_fadein = FADE_SCENECHANGE;
					break;
				default:
					bgnClear(1); 
					break;
				}
			}
			
			// Flash and fade requests are counters, and only one is consumed per game tick.
			if (GameInstance.m_flash_flag>0) {
				m_flashin = 15;
				GameInstance.m_flash_flag--;
			}
			else
			if (GameInstance.m_flash_flag<0) {
				m_flashout = 15;
				GameInstance.m_flash_flag++;
			}
			// successive fade
			if(GameInstance.m_fade_flag>0){
				// A positive count starts a fade-in and a negative one a fade-out, each 31 ticks
				// long.
				m_fadein = FADE_SCENECHANGE-1;
				GameInstance.m_fade_flag--;
			}
			else
			if(GameInstance.m_fade_flag<0){
				m_fadeout = FADE_SCENECHANGE-1;
				GameInstance.m_fade_flag++;
			}
		}
		
		/**
		 * Surface pixels to 640x400 game coordinates, using the matrix from the last frame.
		 */
		private void mapXY(float[] dst, float[] src) {
			s_mr.mapPoints(dst, src);
		}
		/**
		 * Surface pixels to pad coordinates, compared against the pad centres built from s_centerX
		 * and s_padD.
		 */
		private void padXY(float[] dst, float[] src) {
			s_mp.mapPoints(dst, src);
		}
		
		/**
		 * Formats a value as sign, two integer characters, point and one decimal. Example: -9.81
		 * becomes "   9.81000", and cutting around the point gives "- 9.8"; 12.5 gives "+12.5".
		 */
		private String fstrV(float v) {
			String s;
			int    i;
			if (v<0)  	s = "   " + String.valueOf(-v);
			else        s = "   " + String.valueOf( v);

			i = s.indexOf('.');
			if(i<0){
				i = s.length();
				s = s + ".000";
			}else{
				s = s + "000";
			}
			s = ((v<0)?"-":"+") + s.substring(i-2,i+2);
			return s;
		}
		
        // keys
        public boolean onKey(int keyCode, KeyEvent msg) {
           	// Runs on the UI thread and only records bits under the lock; the game reads them on
           	// its next tick.
           	synchronized(m_SHolder){
           		int ac = msg.getAction();
           		if(ac == KeyEvent.ACTION_DOWN){
    				switch(keyCode){
					case KeyEvent.KEYCODE_DPAD_UP:
						s_holdKbd |= GameInstance.HOLD_U; s_trigKbd |= GameInstance.TRIG_U; 
						break;  
					case KeyEvent.KEYCODE_DPAD_DOWN:
						s_holdKbd |= GameInstance.HOLD_D; s_trigKbd |= GameInstance.TRIG_D; 
						break;  
					case KeyEvent.KEYCODE_DPAD_LEFT:
						s_holdKbd |= GameInstance.HOLD_L; s_trigKbd |= GameInstance.TRIG_L; 
						break;  
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						s_holdKbd |= GameInstance.HOLD_R; s_trigKbd |= GameInstance.TRIG_R; 
						break;  

					///////////////////////////
					case KeyEvent.KEYCODE_Q :
						// Q holds a bit given as a literal and triggers TRIG_RST1.
						s_holdKbd |=0x8000; s_trigKbd |= GameInstance.TRIG_RST1; 
						break;

					case KeyEvent.KEYCODE_X :
						s_holdKbd |= GameInstance.HOLD_2; s_trigKbd |= GameInstance.TRIG_2; 
						break;
						
					case KeyEvent.KEYCODE_Z :
						s_holdKbd |= GameInstance.HOLD_1; s_trigKbd |= GameInstance.TRIG_1; 
						break;
						
					case KeyEvent.KEYCODE_SPACE :
					case KeyEvent.KEYCODE_ENTER :
						s_trigKbd |= GameInstance.TRIG_ENTER;
						break;	

					// Default
					default :
						break; 
    				}
    				// Every key-down, mapped or not, counts as an any-key press.
    				s_trigKbd |= GameInstance.TRIG_ANY; // is any key hit
           		}
           		else if(ac == KeyEvent.ACTION_UP){
    				// Key-up clears only hold bits; triggers clear themselves after the game tick.
    				switch(keyCode){
    				case KeyEvent.KEYCODE_DPAD_UP:  
    					s_holdKbd &= ~GameInstance.HOLD_U; 
    					break;  
    				case KeyEvent.KEYCODE_DPAD_DOWN:  
    					s_holdKbd &= ~GameInstance.HOLD_D; 
    					break;  
    				case KeyEvent.KEYCODE_DPAD_LEFT:  
    					s_holdKbd &= ~GameInstance.HOLD_L; 
    					break;  
    				case KeyEvent.KEYCODE_DPAD_RIGHT:  
    					s_holdKbd &= ~GameInstance.HOLD_R; 
    					break;  
    				case KeyEvent.KEYCODE_Q :
    					s_holdKbd &= ~0x8000; break;  
    				case KeyEvent.KEYCODE_X :
    					s_holdKbd &= ~GameInstance.HOLD_2; 
    					break;  
    				case KeyEvent.KEYCODE_Z :
    					s_holdKbd &= ~GameInstance.HOLD_1; 
    					break;  
    				default :
    					break;
    				}
           		}
           	}
           
            // Always false, so onKeyPreIme leaves these keys unhandled.
            return false;
        }


        // TAP 
    	public void onTap(int id, float[] xy) {
    		// Starts a touch: stores its game position as the active cursor, then sets one-shot
    		// triggers and holds by pad mode.
    		synchronized(m_SHolder){
	    		mapXY(s_localXY, xy);
	    		
	    		s_cursor_id   	  = id;
	    		s_cursor_last 	  = id;
	    		
	    		s_cursor[id][0]	  = s_localXY[0];
	    		s_cursor[id][1]	  = s_localXY[1];
	    		// Holds are recomputed from scratch for this finger, so a new tap never keeps old
	    		// buttons.
	    		s_holdPnl[id]     = 0;
	    		
	    		if(applied_padMode()==GameInstance.PAD_ONEFINGER){
	    			// In one-finger mode a tap from SCN_DEEP on queues TRIG_1 in s_trigDir, which
	    			// doTickGame turns into a fire button by cursor side.
	    			if (GameInstance.m_scene>=GameInstance.SCN_DEEP)  s_trigDir |= GameInstance.TRIG_1;
	    		}else if(applied_padMode()==GameInstance.PAD_EMULATION){
	
					padXY(s_padXY, xy);
	    			int px = (int)s_padXY[0];
	    			int py = (int)s_padXY[1];
	    			
	    			int lc_screenW, lc_screenH;
	    			if ((s_dir&1)==1) lc_screenW = s_screenH;
	    			else              lc_screenW = s_screenW;
	    			if ((s_dir&1)==1) lc_screenH = s_screenW;
	    			else              lc_screenH = s_screenH;
    				
	    			// Example: a 1280x720 surface at rotation 0 with s_padD 72 puts the right pad
	    			// centre at 1208, 648.
	    			int cx = s_centerX + lc_screenW/2 - s_padD; 
	    			int cy = s_centerY + lc_screenH/2 - s_padD;
	    			int ia;
	    			// From SCN_DEEP on, the pad centre dead zone narrows from padD/3 to padD/8.
	    			if (GameInstance.m_scene>=GameInstance.SCN_DEEP) {
	    				ia = s_padD/8;
	       			}
	       			else {
	       				ia = s_padD/3;
	       			}
		    		// The hit box reaches 1.25 pad radii from the centre; with s_padD 72 that is
		    		// 90 pixels, and the dead zone is 24 before SCN_DEEP and 9 after.
		    		int fd = s_padD + s_padD/4;
	
	    			// right pad: directions
	    			if(cx-fd <= px && px <= cx+fd && cy-fd <= py && py <= cy+fd){
	    				// The axes are tested separately, so a corner touch gives a diagonal of
	    				// two directions.
	    				if(px <= cx-ia){
	    					s_holdPnl[id] |= GameInstance.HOLD_L;
	    					s_trigPnl[id] |= GameInstance.TRIG_L;
	    					m_debug_key = GameInstance.TRIG_L;
	    				}
	    				if(px >= cx+ia){
	    					s_holdPnl[id] |= GameInstance.HOLD_R;
	    					s_trigPnl[id] |= GameInstance.TRIG_R;
	    					m_debug_key = GameInstance.TRIG_R;
	    				}
	    				if(py <= cy-ia){
	    					s_holdPnl[id] |= GameInstance.HOLD_U;
	    					s_trigPnl[id] |= GameInstance.TRIG_U;
	    					m_debug_key = GameInstance.TRIG_U;
	    				}
	    				if(py >= cy+ia){
	    					s_holdPnl[id] |= GameInstance.HOLD_D;
	    					s_trigPnl[id] |= GameInstance.TRIG_D;
	    					m_debug_key = GameInstance.TRIG_D;
	    				}
	    			}
	    			// left pad: buttons
	    			cx = s_centerX - lc_screenW/2 + s_padD;
	    			// The left pad uses the same box and dead zone with buttons 1 and 2 on its
	    			// left and right halves.
	    			if(cx-fd <= px && px <= cx+fd && cy-fd <= py && py <= cy+fd){
	    				if(px <= cx-ia){
	    					s_holdPnl[id] |= GameInstance.HOLD_1;
	    					s_trigPnl[id] |= GameInstance.TRIG_1;
	    					m_debug_key = GameInstance.TRIG_1;
	    				}
	    				if(px >= cx+ia){
	    					s_holdPnl[id] |= GameInstance.HOLD_2;
	    					s_trigPnl[id] |= GameInstance.TRIG_2;
	    					m_debug_key = GameInstance.TRIG_2;
	    				}
	    			}
	    			// upper left: pause
					fd = s_padD;
					// The pause box is a padD square around the top-left pad position, sharing cx
					// with the left pad.
					cy = s_centerY - lc_screenH/2 + s_padD;
	    			if(cx-fd <= px && px <= cx+fd && cy-fd <= py && py <= cy+fd){
	    				s_holdPnl[id] |= GameInstance.HOLD_RST1;
	    				s_trigPnl[id] |= GameInstance.TRIG_RST1;
	    			}
	
	    		}
	    		else{
	    			// In tilt mode the mapped x, compared with s_centerX, chooses button 1 or 2.
	    			if(s_localXY[0] < s_centerX){
	    				s_holdPnl[id] |= GameInstance.HOLD_1;
	    				s_trigPnl[id] |= GameInstance.TRIG_1;
	    			}
	    			else{
	    				s_holdPnl[id] |= GameInstance.HOLD_2;
	    				s_trigPnl[id] |= GameInstance.TRIG_2;
	    			}
	    		}
	    		// Every tap counts as an any-key press, even one outside all pads.
	    		s_trigPnl  [id] |= GameInstance.TRIG_ANY; // is any key hit
    		}
    	}
    	
    	/**
    	 * Ends a touch and empties its slot; only the active cursor's release raises TRIG_RELEASED
    	 * and leaves its last position as the mouse position.
    	 */
    	public void onRel(int id, float[] xy) {
    		synchronized(m_SHolder){
    			mapXY(s_localXY, xy);
    			
    			if(s_cursor_id == id){
    				s_cursor_id     = -1;
    				s_trigPnl[id]  |= GameInstance.TRIG_RELEASED;		// Tap off
    				GameInstance.m_mouse_x = (int)s_cursor[id][0];
    				GameInstance.m_mouse_y = (int)s_cursor[id][1];
    			}
    			
    			// The slot is marked empty and its holds dropped, whichever finger it was.
    			s_cursor [id][0]    = -999;
    			s_cursor [id][1]    = -999;
    			s_holdPnl[id]       = 0;
    		}
    	}
    	
    	/**
    	 * Updates a finger's position and recomputes only its holds, so sliding onto a button
    	 * holds it without a trigger.
    	 */
    	public void onMov(int id, float[] xy) {
    		synchronized(m_SHolder){
	   			mapXY(s_localXY, xy);
	   			
	   			s_cursor[id][0] = s_localXY[0];
	    		s_cursor[id][1] = s_localXY[1];
	   			s_holdPnl[id]   = 0;
	    		
				// Same pad geometry as onTap, kept in step with it.
				if(applied_padMode() == GameInstance.PAD_EMULATION){
					padXY(s_padXY, xy);
					int px = (int)s_padXY[0];
					int py = (int)s_padXY[1];
	    			int lc_screenW, lc_screenH;
	    			if ((s_dir&1)==1) lc_screenW = s_screenH;
	    			else              lc_screenW = s_screenW;
	    			if ((s_dir&1)==1) lc_screenH = s_screenW;
	    			else              lc_screenH = s_screenH;
					
					int cx = s_centerX + lc_screenW/2 - s_padD; 
	    			int cy = s_centerY + lc_screenH/2 - s_padD;
	    			int ia;
	    			if (GameInstance.m_scene>=GameInstance.SCN_DEEP) {
	    				ia = s_padD/8;
	       			}
	       			else {
	       				ia = s_padD/3;
	       			}
		    		int fd = s_padD + s_padD/4;
	
					if(cx-fd <= px && px <= cx+fd && cy-fd <= py && py <= cy+fd){
						if(px <= cx-ia) s_holdPnl[id] |= GameInstance.HOLD_L;
						if(px >= cx+ia) s_holdPnl[id] |= GameInstance.HOLD_R;
						if(py <= cy-ia) s_holdPnl[id] |= GameInstance.HOLD_U;
						if(py >= cy+ia) s_holdPnl[id] |= GameInstance.HOLD_D;
					}
					cx = s_centerX - lc_screenW/2 + s_padD;
					if(cx-fd <= px && px <= cx+fd && cy-fd <= py && py <= cy+fd){
						if(px <= cx-ia) s_holdPnl[id] |= GameInstance.HOLD_1;
						if(px >= cx+ia) s_holdPnl[id] |= GameInstance.HOLD_2;
					}
					fd = s_padD;
					cy = s_centerY - lc_screenH/2 + s_padD;
					if(cx-fd <= px && px <= cx+fd && cy-fd <= py && py <= cy+fd){
						s_holdPnl[id] |= GameInstance.HOLD_RST1;
					}
				}
				else 
				if(applied_padMode() == GameInstance.PAD_WITHACCEL){
					// In one-finger mode nothing is held here; doTickGame steers from the stored
					// position.
					if(s_localXY[0] < s_centerX) s_holdPnl[id] |= GameInstance.HOLD_1;
					else                         s_holdPnl[id] |= GameInstance.HOLD_2;
				}
				
	    	}
    	}
    	
    	/**
    	 * Detects which way the device is held in order to rotate the screen, and in tilt mode
    	 * turns the tilt into direction bits.
    	 */
    	public void onAccel(float x, float y, float z) {
    		synchronized(m_SHolder){
    			s_axisX = x;
    			s_axisY = y;
    			s_axisZ = z;
    			
    			// Rotation is judged only while Z gravity is under 6, so a device lying flat never
    			// turns the screen.
    			if(s_axisZ < 6){
    				if(s_axisX > 6){
    					s_landX++;
    					s_portY = 0;
    					// About 21 readings in a row past the threshold are needed before the
    					// rotation changes.
    					if(s_landX>20) sync_chgDirection((s_isLandscape ? 3 : 0));
    				}
    				if(s_axisX <-6){
    					s_landX--;
    					s_portY = 0;
    					if(s_landX<-20) sync_chgDirection(((s_isLandscape ? 1 : 2)));
    				}
    				if(s_axisY > 6){
    					s_portY++;
    					s_landX = 0;
    					if(s_portY>20) sync_chgDirection(((s_isLandscape ? 0 : 1)));
    				}
    				if(s_axisY <-6){
    					s_portY--;
    					s_landX = 0;
    					if(s_portY<-20) sync_chgDirection((s_isLandscape ? 2 : 3));
    				}
    			}
    			
    			// tilt input once rotation has settled
    			if(s_rtgt==s_rot && applied_padMode()==GameInstance.PAD_WITHACCEL){
    				if(s_accdir==0){
    					// Readings past plus or minus 1 set bits 1 or 2 for one axis and 4 or 8
    					// for the other; s_accdir swaps and negates the axes so they follow the
    					// turned screen.
    					s_holdAcc = (s_axisX<-1?1:s_axisX>1?2:0) | (s_axisY<-1?4:s_axisY>1?8:0);
    				}
    				else if(s_accdir==1){
    					s_holdAcc = (s_axisY<-1?1:s_axisY>1?2:0) | (s_axisX>1?4:s_axisX<-1?8:0);
    				}
    				else if(s_accdir==2){
    					s_holdAcc = (s_axisX>1?1:s_axisX<-1?2:0) | (s_axisY>1?4:s_axisY<-1?8:0);
    				}
    				else if(s_accdir==3){
    					s_holdAcc = (s_axisY>1?1:s_axisY<-1?2:0) | (s_axisX<-1?4:s_axisX>1?8:0);
    				}
    			}
    		}
    	}
    	
    	/**
    	 * Callers hold the lock, except the constructor, which runs before the thread starts.
    	 */
    	private void sync_chgDirection(int sdir){
			float ww = (s_screenW<s_screenH) ? s_screenW : s_screenH;
			// If the shorter side is under 640 pixels only rotations 0 and 2 remain: on 480x800 a
			// request of 1 becomes 0 and 3 becomes 2.
			if(ww < 640) sdir &= 2;
			s_portY = 0;
			s_landX = 0;
			// In landscape the tilt axes are turned one step further than the screen.
			s_accdir = (s_isLandscape ?  (sdir+1) & 3: sdir);
			s_dir    = sdir;
			GameInstance.m_rotDir = sdir;
			switch(s_dir){
			case 1:  s_rtgt = 270.f; break;
			case 2:  s_rtgt = 180.f; break;
			case 3:  s_rtgt =  90.f; break;
			default: s_rtgt =   0.f; break;
			}
			
			// The scale depends on s_dir, so it is recomputed after the direction is set.
			sync_chgScreenScale();
    	}
    	
    	public void onGyro(float x, float y, float z) {
    		synchronized(m_SHolder){
    		}
    	}

    	/**
    	 * Fits the 640x400 screen to the surface and sizes the soft pads; the new scale is reached
    	 * gradually through s_stgt.
    	 */
    	private void sync_chgScreenScale() {
			float super_r, super_w, super_h;
			
			if(s_dir==1 || s_dir==3){
				super_w = s_screenH;
				super_h = s_screenW;
			}
			else{
				super_w = s_screenW;
				super_h = s_screenH;
			}			
			float ratio_h = super_h/400.0f; 
			float ratio_w = super_w/640.0f; 
			
			// Example: 1080x1920 at rotation 0 gives 1.6875 across and 4.8 down; the smaller,
			// 1.6875, keeps the whole screen visible.
			super_r = (ratio_h > ratio_w) ? ratio_w : ratio_h;
			
			// For rotations 2 and 3, when the screen fits at least at 1.0, the target is 1.0
			// rather than the full fit.
			if (s_dir>=2 && !(super_r<1.0f)) {
				s_mag = (s_stgt>1.0f) ? s_stgt : 1.0f;
				s_stgt = 1.0f;
			}
			else {
				// s_mag keeps the larger of the old target and the new fit until doTick56 settles
				// the scale.
				s_mag = (s_stgt>super_r) ? s_stgt : super_r; 
				s_stgt = super_r;
			}

			// Pad radius is 3/5 of the x DPI, capped at 2/9 of the width. Example: 320 DPI gives
			// 192, but a 720-wide screen caps it at 160 and sets m_sysType 0.
			s_padD     = ((s_screenDPI * 3 / 5));
			int yy = (int)(2*super_w/9);
			if(s_padD > yy){
				s_padD = yy;
				GameInstance.m_sysType = 0;
			}
			else{
				GameInstance.m_sysType = 1;
			}
    	}
    }
	
}
