/*
 * WebView that catches Back and Menu key presses before the input method sees them and consumes
 * them. For each such press it sends the owner a Handler message with what = 1. Other keys and
 * actions pass through, and setHandler must be called for any message to go out.
 */
package jp.torvanix.android.superdepth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

public class ManualView extends WebView {
	private Handler m_handler;

	public ManualView(Context context) {
		super(context);
	}

	public ManualView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ManualView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHandler(Handler actHandler) {
		this.m_handler = actHandler;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
	    switch (event.getAction()) {
	    case KeyEvent.ACTION_DOWN:
	    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
	                || event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
	    		// Without a handler the key is still consumed, so Back and Menu do nothing.
	    		if (this.m_handler != null) {
		    		Message msg = new Message();
		    		msg.what = 1;
		    		m_handler.sendMessage(msg);
	    		}
	    		return true;
	    	}
	    	break;
	    case KeyEvent.ACTION_UP:
	    	break;
	    case KeyEvent.ACTION_MULTIPLE:
	    	break;
	    default:
	    	break;
	    }
		return false;
	}
}
