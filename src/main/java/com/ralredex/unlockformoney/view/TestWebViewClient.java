/*
 * Loads every followed link in the same WebView and returns true, so no outside browser opens.
 */
package com.ralredex.unlockformoney.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面中的链接在当前WebView中打开
 */
public class TestWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
