/*
 * Closes the activity's add-contact dialog on click and does nothing else; the dialog must already
 * exist.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;
import android.view.View.OnClickListener;

class DismissClickListener implements OnClickListener {
	final PrivateContactActivity activity;

	DismissClickListener(PrivateContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.addContactDialog.dismiss();
	}
}
