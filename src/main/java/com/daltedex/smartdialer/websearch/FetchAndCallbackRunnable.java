/*
 * Starts an AlipayTask for the given url from the host activity. The paired FetchCallbackListener
 * later passes the task's result string to the page function named callbackName.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.pay.alipay.AlipayTask;

class FetchAndCallbackRunnable implements Runnable {
	final WebSearchJavascriptInterface jsInterface;
	final String url;
	final String callbackName;
	
	FetchAndCallbackRunnable(WebSearchJavascriptInterface jsInterface, String url, String callbackName) {
		this.jsInterface = jsInterface;
		this.url = url;
		this.callbackName = callbackName;
	}

	@Override
	public void run() {
		AlipayTask.start(jsInterface.host.getActivity(), this.url, new FetchCallbackListener(this));
	}
}
