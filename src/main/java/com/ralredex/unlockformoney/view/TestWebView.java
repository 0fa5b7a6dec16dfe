/*
 * A WebView that passes each scroll change to an optional ScrollInterface after the normal
 * handling, giving the new positions before the old ones.
 */
package com.ralredex.unlockformoney.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 滚动时通知ScrollInterface的WebView
 */
public class TestWebView extends WebView {
	private ScrollInterface scrollInterface;

	public TestWebView(Context context) {
		super(context);
	}

	public TestWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolling behaves as in a plain WebView; each setter call replaces
		// the one stored listener.
		if (scrollInterface != null) {
			scrollInterface.onSChanged(l, t, oldl, oldt);
		}
	}

	public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
		this.scrollInterface = scrollInterface;
	}

	public interface ScrollInterface {
		void onSChanged(int l, int t, int oldl, int oldt);
	}
}
