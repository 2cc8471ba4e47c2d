/*
 * On click, dismisses the dialog and starts a CallDialer pipeline that carries the callback, the
 * contact id and, as the extra, the phone number's international form.
 */
package com.daltedex.smartdialer.telephony;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.widget.ConfirmDialog;

final class ModeDialClickListener implements View.OnClickListener {

	final ConfirmDialog dialog;

	final Context context;

	final String number;

	final CallDialer.CallResultCallback mode;

	final long recordId;

	final PhoneNumber phoneNumber;

	ModeDialClickListener(ConfirmDialog dialog, Context context, String number, CallDialer.CallResultCallback mode, long recordId,
			PhoneNumber phoneNumber) {
		this.dialog = dialog;
		this.context = context;
		this.number = number;
		this.mode = mode;
		this.recordId = recordId;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onClick(View v) {
		// Both dialog and phoneNumber must be non-null; phoneNumber is dereferenced only after the
		// dialog has been dismissed.
		dialog.dismiss();
		// The call flags come from the same number that is dialled, and the cast boxes recordId
		// into a Long for setContactId.
		CallDialer dialer = new CallDialer.CallDialerBuilder(context, number, PhoneNumberFormatter.getCallFlags(number, true))
				.setCallback(mode).setContactId((Long) recordId).setExtra(phoneNumber.getInternational()).build();
		dialer.startPipeline();
	}
}
