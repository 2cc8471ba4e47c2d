/*
 * Click handler that does nothing; attaching it makes a view clickable, so taps on it are
 * consumed.
 */
package com.daltedex.smartdialer.feedback;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

	EmptyClickListener(FeedbackTimePickerDialog dialog) {
		this.dialog = dialog;
	}

	FeedbackTimePickerDialog dialog;
	@Override
	public void onClick(View v) {
		
	}

}
