/*
 * Hands an auth token to a named page JavaScript function: when Activator.activate(true) returns
 * true the token is read from the interface, otherwise an empty string is sent.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.tools.Activator;

class AuthTokenCallbackRunnable implements Runnable {
	
	final WebSearchJavascriptInterface jsInterface;
	final String callbackName;
	
	AuthTokenCallbackRunnable(WebSearchJavascriptInterface jsInterface, String callbackName) {
		this.jsInterface = jsInterface;
		this.callbackName = callbackName;
	}

	@Override
	public void run() {
		if (Activator.activate(true)) {
			final String token = jsInterface.getAuthToken();
			// WebView calls have to run on the UI thread, so both outcomes are posted there
			// instead of calling loadUrl here.
			jsInterface.host.getActivity().runOnUiThread(new JsCallbackWithTokenRunnable(this, token));
		} else {
			jsInterface.host.getActivity().runOnUiThread(new JsCallbackEmptyRunnable(this));
		}
	}
}
