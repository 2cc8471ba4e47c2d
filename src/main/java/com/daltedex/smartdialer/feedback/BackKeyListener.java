package com.daltedex.smartdialer.feedback;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {

	BackKeyListener(FeedbackTimePickerDialog dialog) {
		this.dialog = dialog;
	}

	FeedbackTimePickerDialog dialog;
	@Override
	public boolean onKey(View keyView, int keyCode, KeyEvent e) {
		// Acts only on the Back key's release and only while the dialog is showing. Returning true
		// consumes the event.
		if(e.getKeyCode() == KeyEvent.KEYCODE_BACK 
				&& e.getAction() == KeyEvent.ACTION_UP
				&& dialog.isShowing) {
			dialog.dismiss();
			return true;
		}
		return false;
	}
}
