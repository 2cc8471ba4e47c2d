/*
 * On click, dismisses the optional dialog and starts a CallDialer pipeline for the number, with
 * the given CallResultCallback attached to the builder.
 */
package com.daltedex.smartdialer.telephony;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class DialWithModeListener implements View.OnClickListener {
	final ConfirmDialog dialog;
	final Context context;
	final String number;
	final String rawNumber;
	final CallDialer.CallResultCallback mode;

	DialWithModeListener(ConfirmDialog dialog, Context context, String number, String rawNumber,
			CallDialer.CallResultCallback mode) {
		super();
		this.dialog = dialog;
		this.context = context;
		this.number = number;
		this.rawNumber = rawNumber;
		this.mode = mode;
	}

	@Override
	public void onClick(View v) {
		// The dialog may be null, and then only the call is placed.
		if (dialog != null) {
			dialog.dismiss();
		}
		// The flags are derived from rawNumber rather than from the number that is dialled, so
		// callers must supply both strings.
		CallDialer dialer = new CallDialer.CallDialerBuilder(context, number, PhoneNumberFormatter.getCallFlags(rawNumber, true)).setCallback(mode).build();
		dialer.startPipeline();
	}
}
