/*
 * Places a call on behalf of the page. It builds a CallDialer for the host activity with the phone
 * number and type, then starts its pipeline, with a CallStatusListener tied to this task.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.telephony.CallDialer;

class CallRunnable implements Runnable
{

	final String phone;

	final int type;

	final String message;

	final int seconds;

	final WebSearchJavascriptInterface owner;

	CallRunnable(WebSearchJavascriptInterface owner, String phone, int type, String message, int seconds) {
		this.owner = owner;
		this.phone = phone;
		this.type = type;
		this.message = message;
		this.seconds = seconds;
	}

	@Override
	public void run()
	{
		// The message becomes the dialer's alias and seconds is passed to setCallType.
		CallDialer cd = new CallDialer.CallDialerBuilder(owner.host.getActivity(), phone, type)
            .setAlias(message)
            .setCallType(seconds)
            .setCallback(new CallStatusListener(this))
            .build();
		
	    cd.startPipeline();
	} // /end method run
} // /end class CallRunnable
