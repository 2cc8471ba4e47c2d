/*
 * UI-thread step that passes the fetched token, in double quotes, to the parent's page callback.
 * For example, token abc with callback cb gives javascript:cb("abc"); loadUrl exceptions are
 * printed and dropped.
 */
package com.daltedex.smartdialer.websearch;

class JsCallbackWithTokenRunnable implements Runnable {
	final AuthTokenCallbackRunnable parent;
	final String authToken;
	
	JsCallbackWithTokenRunnable(AuthTokenCallbackRunnable parent, String authToken) {
		this.parent = parent;
		this.authToken = authToken;
	}

	@Override
	public void run() {
		try {
			parent.jsInterface.webView.loadUrl("javascript:" + parent.callbackName + "(\"" + authToken + "\")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
