/*
 * Builds an SMS invitation once a short link is ready and opens the messaging app with it. The
 * link is put into the supplied content, or into the built-in invite text when the content is
 * empty. A recipient is filled in only when the number passes the strict mobile check.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;

import java.util.ArrayList;
import java.util.Locale;

final class SmsInviteCallback implements VoipShareHelper.ShortUrlCallback {
	/**
	 * The SMS share path passes the invite code into this slot.
	 */
	final String shareSource;
	final Context context;
	final String phoneNumber;

	SmsInviteCallback(String shareSource, Context context, String phoneNumber) {
		this.shareSource = shareSource;
		this.context = context;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onShareUrlReady(String shortUrl, String content) {
		if (!TextUtils.isEmpty(shareSource)) {
			String source = shareSource;
		}
		String voip = null;
		if (!TextUtils.isEmpty(content)) {
			// The content is used as a format pattern with the short link as its only argument;
			// for example, "Call free: %s" with "s.io/ab" gives "Call free: s.io/ab".
			voip = String.format(Locale.US, content, shortUrl);
		}
		// This fallback covers both a null or empty content and a pattern that formats to an empty
		// string.
		if (TextUtils.isEmpty(voip)) {
			voip = context.getResources().getString(R.string.voip_c2c_sms_invite_content_text, shortUrl);
		}
		ArrayList<String> phoneNumberList = new ArrayList<String>();
		// A number that fails the check leaves the list empty, so the SMS opens with no recipient.
		if (PhoneNumberValidator.isStrictMobileNumber(phoneNumber)) {
			phoneNumberList.add(phoneNumber);
		}
		Intent sms = IntentFactory.createSmsIntent(context, phoneNumberList, voip);
		IntentFactory.startActivitySafely(sms, 0);
	}
}
