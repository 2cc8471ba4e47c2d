/*
 * CallDialer result callback with an empty onCallResult: the result string and the no-default-SIM
 * flag are both dropped.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.telephony.CallDialer;

class SilentCallResultListenerAlt implements CallDialer.CallResultCallback {
	final WebSearchJavascriptInterface jsInterface;
	SilentCallResultListenerAlt(WebSearchJavascriptInterface jsInterface) {
		this.jsInterface = jsInterface;
	}

	@Override
	public void onCallResult(String callback, boolean noDefaultSimCard) {
	}
}
