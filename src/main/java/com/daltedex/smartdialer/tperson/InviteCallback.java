/*
 * Completes the invite flow: once the URL is shortened it appends it to the invite text, addresses
 * an SMS to the detail tab's number and starts the SMS activity.
 */
package com.daltedex.smartdialer.tperson;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.voip.VoipShareHelper;

class InviteCallback implements VoipShareHelper.ShortUrlCallback {

	final DetailActionsClickListener owner;
	final String text;

	InviteCallback(DetailActionsClickListener owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public void onShareUrlReady(String url, String errorMsg) {
		// text and url are joined with no separator, so any spacing must already end text.
		String shareContent = String.format("%s%s", text, url);
		List<String> addressees = new ArrayList<String>();
		addressees.add(owner.owner.number);
		Intent sms = IntentFactory.createSmsIntent(owner.owner.getActivity(),
				addressees, shareContent);
		IntentFactory.startActivitySafely(sms, 0);
	}

}
