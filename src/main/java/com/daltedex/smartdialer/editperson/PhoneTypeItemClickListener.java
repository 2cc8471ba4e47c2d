/*
 * Applies a pick from the phone type list to the row at selectedPosition. The row's old type is
 * released from usedTypes first. A TYPE_CUSTOM pick opens the label dialog instead. Any other pick
 * stores the type, updates the row text and records the type as used.
 */
package com.daltedex.smartdialer.editperson;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daltedex.common.R;

class PhoneTypeItemClickListener implements AdapterView.OnItemClickListener {
	final PhoneEditSection owner;

	PhoneTypeItemClickListener(PhoneEditSection owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int type = owner.typeValues.get(position);

		ContactDataItem selectedEntry = owner.entries.get(owner.selectedPosition);

		int idx = owner.usedTypes.indexOf(selectedEntry.type);
		if (idx >= 0) {
			owner.usedTypes.remove(idx);
		}

		if (type == 0) {
			owner.showCustomTypeDialog();
		} else {
			// The value appended for user labels stores TYPE_CUSTOM, so the label shown on the row
			// is saved along with it.
			if (type == owner.customType) {
				selectedEntry.type = 0;
			} else {
				selectedEntry.type = type;
			}
			View parentView = owner.itemContainer.getChildAt(owner.selectedPosition);
			TextView content = (TextView) parentView.findViewById(R.id.content_type);
			content.setText(owner.typeLabels.get(position));
			owner.usedTypes.add(selectedEntry.type);
			owner.expanded = true;
			owner.notifyRegistry();
		}

		// The popup closes in both cases, including when the custom dialog takes over.
		owner.dismissPopup();
	}

}
