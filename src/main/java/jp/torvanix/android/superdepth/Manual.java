/*
 * Activity that creates a WebView with JavaScript enabled, loads index.html from the app's assets
 * and sets that view as the whole screen content.
 */
package jp.torvanix.android.superdepth;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class Manual extends Activity {
	private WebView m_web;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_web = new WebView(this);
		WebSettings webSettings = m_web.getSettings();
		//javascriptを許可します
		webSettings.setJavaScriptEnabled(true);

		//URLを指定して読み込みます
		m_web.loadUrl("file:///android_asset/index.html");

		//WebViewをスクリーンに設定
		setContentView(m_web);
	}
}
