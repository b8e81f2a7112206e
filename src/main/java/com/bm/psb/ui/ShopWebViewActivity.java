package com.bm.psb.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm.psb.R;

/**
 * Shows the web page of the extra "url" (a product or a banner page). Links open in the same
 * view, and back steps through the page history before closing the screen.
 */
public class ShopWebViewActivity extends MyActivity {

	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_shop_webview);
		wv = (WebView) findViewById(R.id.wv);
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			wv.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode && wv.canGoBack()) {
			wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
	}

	@Override
	protected String setActivityName() {
		return "商品网页";
	}
}
