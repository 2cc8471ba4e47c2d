/*
 * WeixinPayListener that forwards a payment result to the page: for callbackName done and result
 * ok, it loads javascript:done('ok') into the interface's webView.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.pay.weixin.WeixinPayListener;

class JsCallbackStringListener implements WeixinPayListener {
	final WebSearchJavascriptInterface jsInterface;
	final String callbackName;
	
	JsCallbackStringListener(WebSearchJavascriptInterface jsInterface, String callbackName) {
		this.jsInterface = jsInterface;
		this.callbackName = callbackName;
	}

	@Override
	public void onResult(String result) {
		jsInterface.webView.loadUrl("javascript:" + callbackName + "('" +  result + "')");
	}

}
