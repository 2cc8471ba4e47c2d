/*
 * On click, shows the picker's progress dialog and copies the primitive contact ids into a Long
 * array. It then runs the picker's DeleteContactTask on that array and dismisses the confirmation
 * dialog.
 */
package com.daltedex.smartdialer.assist;

import android.annotation.SuppressLint;
import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class StartLoadClickListener implements View.OnClickListener {
	
	final ConfirmDialog dialog;
	final long[] ids;
	final ContactPicker picker;
	
	StartLoadClickListener(ContactPicker picker, long[] ids, ConfirmDialog dialog) {
		this.picker = picker;
		this.ids = ids;
		this.dialog = dialog;
	}

	@SuppressLint("ShowToast")
    @Override
	public void onClick(View v) {
		picker.progressDialog.show();
		// AsyncTask.execute takes object varargs, so each long is boxed into a Long array of the
		// same length.
		Long[] ida = new Long[ids.length];

		for (int i = 0; i < ids.length; i++) {
			ida[i] = ids[i];
		}
		picker.new DeleteContactTask().execute(ida);
		dialog.dismiss();

	}

}
