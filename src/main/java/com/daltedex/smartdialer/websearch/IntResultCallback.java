/*
 * Passes a numeric result code from C2CSender to the page's callback.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.voip.c2c.C2CSender;

class IntResultCallback implements C2CSender.ResultCodeCallback
{
	final String callbackName;

	final WebSearchJavascriptInterface owner;

	IntResultCallback(WebSearchJavascriptInterface owner, String callbackName) {
		this.owner = owner;
		this.callbackName = callbackName;
	}

	@Override
	public void onResult(int code) {
		try {
			// The code is wrapped in double quotes, so 200 reaches the page as the string "200";
			// any WebView exception is only printed.
			owner.webView.loadUrl("javascript:" + callbackName + "(\"" + String.valueOf(code) + "\")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // end method onResult
	
} // end class IntResultCallback
