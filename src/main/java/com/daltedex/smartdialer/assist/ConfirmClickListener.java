/*
 * Confirm button of a ContactPicker dialog: it closes the dialog, copies each item whose check
 * state is true into the selected list, then builds an SMS intent from that list and the picker's
 * smsContent, starts it, and finishes the picker.
 */
package com.daltedex.smartdialer.assist;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.util.ArrayList;

class ConfirmClickListener implements View.OnClickListener {
	
	final ConfirmDialog dialog;
	final ContactPicker picker;
	final ArrayList items;
	final ArrayList checkStates;
	final ArrayList selected;

	ConfirmClickListener(ContactPicker picker, ConfirmDialog dialog, ArrayList items, ArrayList checkStates, ArrayList selected) {
		this.picker = picker;
		this.dialog = dialog;
		this.items = items;
		this.checkStates = checkStates;
		this.selected = selected;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		

		for (int i = 0; i < this.items.size(); i++) {
			// checkStates is read with the same index as items, so it must be at least as long as
			// items and hold only Booleans.
			if ((Boolean) checkStates.get(i)) {
				selected.add(items.get(i));
			}
		}

		Intent n = IntentFactory.createSmsIntent(picker, selected, picker.smsContent);
		IntentFactory.startActivitySafely(n, 0);
		picker.finish();
	}

}
