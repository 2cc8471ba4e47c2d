/*
 * Sends an AlipayTask result back to the page function named by the parent
 * FetchAndCallbackRunnable.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.pay.alipay.AlipayTask;

class FetchCallbackListener implements AlipayTask.PayCallback {
	final FetchAndCallbackRunnable parent;
	
	FetchCallbackListener(FetchAndCallbackRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void onResult(String result) {
		// For callbackName onPay and result ok, this loads javascript:onPay('ok').
		parent.jsInterface.webView.loadUrl("javascript:" + parent.callbackName + "('" + result + "')");
	}
}
