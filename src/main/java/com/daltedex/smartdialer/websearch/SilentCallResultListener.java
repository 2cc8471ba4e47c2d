/*
 * CallDialer result callback whose onCallResult ignores both the callback string and the
 * no-default-SIM flag, so nothing goes back to the page.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.telephony.CallDialer;

class SilentCallResultListener implements CallDialer.CallResultCallback {
	final WebSearchJavascriptInterface jsInterface;
	SilentCallResultListener(WebSearchJavascriptInterface jsInterface) {
		this.jsInterface = jsInterface;
	}

	@Override
	public void onCallResult(String callback, boolean noDefaultSimCard) {
	}
}
