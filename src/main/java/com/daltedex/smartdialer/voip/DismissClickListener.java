/*
 * Click handler that only dismisses the given confirm dialog; any dismiss hook of that dialog,
 * such as a CallbackDialog listener, runs from there.
 */
package com.daltedex.smartdialer.voip;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener {

	DismissClickListener(C2CCallDialogs parentHost, com.daltedex.smartdialer.widget.ConfirmDialog dialog) {
		this.parentHost = parentHost;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}

	final com.daltedex.smartdialer.widget.ConfirmDialog dialog;
	final C2CCallDialogs parentHost;
}
