// Stand-in for the device's display surface (not part of the game): Robolectric's SurfaceView
// gives no Canvas and never reports a surface. This shadow hands SuperDepthView's holder a Canvas
// on a Bitmap of the view's laid-out size, calls surfaceCreated and surfaceChanged after the first
// layout and surfaceDestroyed when the activity stops or the view leaves the window, as Android
// does. Frames are double-buffered: unlockCanvasAndPost shows the drawn one.
package jp.torvanix.android.superdepth.stubs;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class StubSurfaceView extends ShadowSurfaceView {
	/** The surface shown last, read by the start and the tests. */
	public static volatile StubSurfaceView s_current;

	@RealObject private SurfaceView m_view;
	private final Holder m_holder = new Holder();
	private Bitmap m_front, m_back;
	private boolean m_created, m_stopped;
	private int m_frames;

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return m_holder;
	}

	@Override
	@Implementation
	protected void onAttachedToWindow() {
		final Activity act = (Activity) m_view.getContext();
		final ViewTreeObserver.OnPreDrawListener draw = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!m_created && !m_stopped && m_view.getWidth() > 0) create();
				return true;
			}
		};
		final Application.ActivityLifecycleCallbacks life = new Application.ActivityLifecycleCallbacks() {
			public void onActivityStopped(Activity a) { if (a == act) { m_stopped = true; destroy(); } }
			public void onActivityStarted(Activity a) { if (a == act) m_stopped = false; }
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		};
		m_view.getViewTreeObserver().addOnPreDrawListener(draw);
		act.getApplication().registerActivityLifecycleCallbacks(life);
		m_view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			public void onViewAttachedToWindow(View v) {}
			public void onViewDetachedFromWindow(View v) {
				v.getViewTreeObserver().removeOnPreDrawListener(draw);
				act.getApplication().unregisterActivityLifecycleCallbacks(life);
				v.removeOnAttachStateChangeListener(this);
				destroy();
			}
		});
	}

	private void create() {
		int w = m_view.getWidth(), h = m_view.getHeight();
		synchronized (this) {
			m_front = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			m_back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		m_created = true;
		s_current = this;
		for (SurfaceHolder.Callback cb : new ArrayList<>(m_holder.m_callbacks)) cb.surfaceCreated(m_holder);
		for (SurfaceHolder.Callback cb : new ArrayList<>(m_holder.m_callbacks)) cb.surfaceChanged(m_holder, PixelFormat.RGBA_8888, w, h);
	}

	private void destroy() {
		if (!m_created) return;
		// as on Android, the surface can still be drawn on until surfaceDestroyed returns
		for (SurfaceHolder.Callback cb : new ArrayList<>(m_holder.m_callbacks)) cb.surfaceDestroyed(m_holder);
		m_created = false;
	}

	public boolean isCreated() {
		return m_created;
	}

	/** Number of frames posted so far. */
	public synchronized int frames() {
		return m_frames;
	}

	/** A copy of the frame shown now. */
	public synchronized Bitmap snapshot() {
		return m_front.copy(Bitmap.Config.ARGB_8888, false);
	}

	private class Holder implements SurfaceHolder {
		final List<Callback> m_callbacks = new ArrayList<>();
		private Canvas m_canvas;

		public void addCallback(Callback cb) { m_callbacks.add(cb); }
		public void removeCallback(Callback cb) { m_callbacks.remove(cb); }
		/**
		 * Always false here; on Android it is true while surfaceCreated and surfaceChanged run.
		 */
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		/**
		 * Ignored here, so the buffers keep the laid-out size; on Android a fixed size resizes the
		 * surface.
		 */
		public void setFixedSize(int w, int h) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean on) {}
		public Canvas lockCanvas() { return lockCanvas(null); }
		public Canvas lockCanvas(Rect dirty) {
			synchronized (StubSurfaceView.this) {
				if (!m_created) return null;
				m_canvas = new Canvas(m_back);
				return m_canvas;
			}
		}
		public void unlockCanvasAndPost(Canvas cv) {
			synchronized (StubSurfaceView.this) {
				Bitmap b = m_front;
				m_front = m_back;
				m_back = b;
				m_frames++;
			}
		}
		public Rect getSurfaceFrame() { return new Rect(0, 0, m_view.getWidth(), m_view.getHeight()); }
		/**
		 * Null here; on Android the holder returns the view's Surface object.
		 */
		public Surface getSurface() { return null; }
	}
}
