/*
 * Receives the call result from the dialer started by CallRunnable, keeping a reference to that
 * task.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.telephony.CallDialer;

class CallStatusListener implements CallDialer.CallResultCallback
{
	final CallRunnable task;

	CallStatusListener(CallRunnable task) {
		this.task = task;
	}

	@Override
	public void onCallResult(String number, boolean success) {
		
	} // end method onCallResult
} // end class CallStatusListener
