/*
 * Cancel-button handler for the IP suggestion dialog: it dismisses the dialog and aborts the
 * owning CallDialer.IpSuggestionTask, leaving the number unchanged.
 */
package com.daltedex.smartdialer.telephony;

import android.app.Dialog;
import android.view.View;

class SuggestionCancelListener implements View.OnClickListener {
	SuggestionCancelListener(CallDialer.IpSuggestionTask owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		owner.abort();
	}
	
	final Dialog dialog;
	
	final CallDialer.IpSuggestionTask owner;
}
