/*
 * Reports the outcome of a share both to analytics and to the page. Each of the three callbacks
 * records a path_share_package event tagged with the package id, the source and an action word,
 * then calls the page function callbackName with that same word.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.share.ShareCallback;

import java.util.HashMap;

class ShareResultListener implements ShareCallback {
	final WebSearchJavascriptInterface jsInterface;
	final String callbackName;
	
	ShareResultListener(WebSearchJavascriptInterface jsInterface, String callbackName) {
		this.jsInterface = jsInterface;
		this.callbackName = callbackName;
	}
	
	@Override
	public void onShareSuccess(String packageId, String source) {
		HashMap<String, Object> tags = new HashMap<String, Object>();
		tags.put("package_id", packageId);
		tags.put("source", source);
		tags.put("action", "success");
		StatsLogger.record("path_share_package", tags);
		// For callbackName shareDone, this loads javascript:shareDone('success'). The fail and
		// cancel callbacks differ only in that word, in both the tag and the call.
		jsInterface.webView.loadUrl("javascript:" + callbackName + "('" + "success" + "')");
	}
	
	@Override
	public void onShareFail(String packageId, String source) {
		HashMap<String, Object> tags = new HashMap<String, Object>();
		tags.put("package_id", packageId);
		tags.put("source", source);
		tags.put("action", "fail");
		StatsLogger.record("path_share_package", tags);
		jsInterface.webView.loadUrl("javascript:" + callbackName + "('" + "fail" + "')");
	}

	@Override
	public void onShareCancel(String packageId, String source) {
		HashMap<String, Object> tags = new HashMap<String, Object>();
		tags.put("package_id", packageId);
		tags.put("source", source);
		tags.put("action", "cancel");
		StatsLogger.record("path_share_package", tags);
		jsInterface.webView.loadUrl("javascript:" + callbackName + "('" + "cancel" + "')");
	}
	
	
}
