/*
 * Click listener that finishes the ContactPicker it was built with.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	
	final ContactPicker picker;
	
	FinishClickListener(ContactPicker picker) {
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		picker.finish();
	}

}
