/*
 * Callback for a shortened invite URL. Once the URL is ready, it builds the SMS text as the stored
 * prefix followed by the URL, logs an invite statistic and opens the SMS composer for the one
 * stored number.
 */
package com.daltedex.smartdialer.tperson;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.voip.VoipShareHelper;

import java.util.ArrayList;

class ShareResultListener implements VoipShareHelper.ShortUrlCallback {
	final PersonSlidePage.InviteClickListener owner;
	final String prefix;
	final String number;

	ShareResultListener(final PersonSlidePage.InviteClickListener owner, final String prefix, final String number) {
		this.owner = owner;
		this.prefix = prefix;
		this.number = number;
	}

	@Override
	public void onShareUrlReady(final String url, final String id) {
		// For example, prefix "Try this: " and url "u" give "Try this: u".
		final String msg = String.format("%s%s", this.prefix, url);
		final ArrayList<String> numberList = new ArrayList<String>();
		numberList.add(this.number);
		// The source logged only the value 3 here; it is kept under the invite path of this flow.
		StatsLogger.log("path_invite", 3);
		IntentFactory.startActivitySafely(IntentFactory.createSmsIntent(owner.outer.getActivity(), numberList, msg), 0);
	}
}
