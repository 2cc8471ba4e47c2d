/*
 * Asks the VoIP utilities to send a user list update for the host activity.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;

class VoipShowRunnable implements Runnable
{
	final WebSearchJavascriptInterface owner;

	VoipShowRunnable(WebSearchJavascriptInterface owner) {
		this.owner = owner;
	}

	@Override
	public void run()
	{
	    VoipC2cUtils.sendUserListUpdate(owner.host.getActivity());
	}
} // end class VoipShowRunnable
