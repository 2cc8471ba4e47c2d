/*
 * Confirm handler that dismisses the dialog it was built with; the cookie long-click listener
 * attaches it to the dialog that shows the stored cookie.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DialogDismissClickListener implements View.OnClickListener{
	final CookieLongClickListener parent;
	final ConfirmDialog dialog;
	DialogDismissClickListener(CookieLongClickListener parent, ConfirmDialog dialog) {
		super();
		this.parent = parent;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
