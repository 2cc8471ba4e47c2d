/*
 * UI-thread step that calls the parent's page callback with an empty string when activation fails.
 * Any exception from loadUrl is printed and swallowed.
 */
package com.daltedex.smartdialer.websearch;

class JsCallbackEmptyRunnable implements Runnable {
	final AuthTokenCallbackRunnable parent;
	
	JsCallbackEmptyRunnable(AuthTokenCallbackRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		try {
			parent.jsInterface.webView.loadUrl("javascript:" + parent.callbackName + "(\"\")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
