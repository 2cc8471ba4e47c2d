/*
 * Receives a bonus result and reports the bonus amount to the page's callback as a number,
 * refreshing the account balance first when a bonus was actually granted.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.voip.c2c.C2CSender;
import com.daltedex.smartdialer.voip.entry.TaskBonus;

import java.util.Locale;

class BonusResultCallback implements C2CSender.BonusCallback
{
	final String callbackName;

	final WebSearchJavascriptInterface owner;

	BonusResultCallback(WebSearchJavascriptInterface owner, String callbackName) {
		this.owner = owner;
		this.callbackName = callbackName;
	}

	@Override
	public void onBonusReceived(TaskBonus result)
	{
		// A null result is reported to the page as -1.
		int bonus = result != null ? result.getBonus() : -1;
		// Only a positive bonus triggers the balance refresh; zero or -1 skips it.
		if ( bonus > 0 )
		{
			C2CSender.requestAccountRemain(null);
		}
		// Locale.US keeps %d as plain digits, so a bonus of 5 for callback cb loads
		// javascript:cb(5).
		owner.webView.loadUrl(String.format(Locale.US, "javascript:%s(%d)", callbackName, bonus));
	} // end method onBonusReceived
} // end class BonusResultCallback
