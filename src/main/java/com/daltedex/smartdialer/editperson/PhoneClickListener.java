/*
 * Routes taps on a phone row's type label and delete controls back to the owning section. Each
 * view carries its row index as a tag, which is set when the row is built and lowered when an
 * earlier row is removed.
 */
package com.daltedex.smartdialer.editperson;

import android.view.View;

import com.daltedex.smartdialer.widget.EditPersonTextView;
import com.daltedex.common.R;

class PhoneClickListener implements View.OnClickListener {
	final PhoneEditSection owner;

	PhoneClickListener(PhoneEditSection owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.content_type: {
			// The tagged index becomes selectedPosition, which the type list's item listener and
			// the custom-type confirm listener read later.
			int position = (Integer) v.getTag();
			EditPersonTextView contentType = (EditPersonTextView) v;
			contentType.setChecked(true);
			owner.selectedPosition = position;
			owner.showTypePicker(position, v);
			View content = owner.itemContainer.getChildAt(position).findViewById(R.id.content);
			content.clearFocus();
			content.refreshDrawableState();
			content.invalidate();
			break;
		}
		case R.id.delete_container: {
			// The container forwards the tap to its inner delete button, so both taps end up in
			// removeRow.
			View deleteBtn = v.findViewById(R.id.delete_btn);
			deleteBtn.performClick();
			break;
		}
		case R.id.delete_btn: {
			int row = (Integer) v.getTag();
			owner.removeRow(row);
			break;
		}
		default:
			break;
		}
	}

}
