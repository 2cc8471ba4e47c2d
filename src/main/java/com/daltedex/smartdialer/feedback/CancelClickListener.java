/*
 * Dismisses the given time picker dialog whenever the view this listener is attached to is
 * clicked.
 */
package com.daltedex.smartdialer.feedback;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	CancelClickListener(FeedbackTimePickerDialog dialog) {
		this.dialog = dialog;
	}

	FeedbackTimePickerDialog dialog;
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
