/*
 * A WebView that reports its URL to a listener once, on the first invalidate after the page has
 * content. The URL must be http or local-provider, and the load must not be marked failed. goBack
 * raises WebSearchController.navigatingBack before navigating.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class WebSearchWebView extends WebView {
	
	interface UrlLoadListener {
		void onUrlLoaded(String url);
	}

	private UrlLoadListener listener;
	/**
	 * Keeps the listener from firing more than once; nothing in this class resets it.
	 */
	private boolean urlReported = false;
	// set when a page load failed
	private boolean loadFailed = false;

	public WebSearchWebView(Context context) {
		super(context);
	}

	public WebSearchWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void invalidate() {
		super.invalidate();
		// invalidate runs on every redraw, so this check repeats often. A content height above
		// zero means the page has rendered something.
		if (getContentHeight() > 0
				&& getUrl() != null
				&& (getUrl().startsWith("http") || getUrl().startsWith(
						WebSearchUrls.getLocalProviderRoot()))
				&& this.listener != null && !this.urlReported && !loadFailed) {
			this.listener.onUrlLoaded(getUrl());
			this.urlReported = true;
		}
	}

	public void setListener(UrlLoadListener listener) {
		this.listener = listener;
	}

	/**
	 * Must be set before the next redraw to keep a failed page from being reported.
	 */
	public void setLoadFailed(boolean loadFailed) {
		this.loadFailed = loadFailed;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public void goBack() {
		// Raised before super.goBack, so it is already true when the navigation starts.
		WebSearchController.navigatingBack = true;
		super.goBack();
	}
}
