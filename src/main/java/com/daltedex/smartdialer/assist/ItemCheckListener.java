/*
 * Toggles a picker list row on tap. It flips the row's CheckedTextView and stores the new state in
 * the picker's checkedItems under the Long tag on that view. It then moves selectedCount by one
 * and rewrites the OK button label with the count.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.daltedex.common.R;

class ItemCheckListener implements AdapterView.OnItemClickListener {
	
	final ContactPicker picker;
	
	ItemCheckListener(ContactPicker picker) {
		this.picker = picker;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckedTextView ctv = (CheckedTextView) view
				.findViewById(R.id.main);
		// The new state is the opposite of the current one, and the map, the view and the counter
		// all use it.
		boolean isNotChecked = (ctv.isChecked() == false);
		picker.checkedItems.put(
				(Long) ctv.getTag(),
				isNotChecked);
		ctv.setChecked(isNotChecked);

		if (isNotChecked)
			picker.selectedCount++;
		else
			picker.selectedCount--;

		picker.okButton.setText(picker
				.getString(R.string.scr_contact_pick_ok, picker.selectedCount));
	}

}
