/*
 * Applies a typed custom label to the row picked in the type list. The row's entry becomes
 * TYPE_CUSTOM (0), so buildOperations later saves the type view's text as the label. The label is
 * also appended to the lists the type picker shows.
 */
package com.daltedex.smartdialer.editperson;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class PhoneCustomTypeConfirmListener implements View.OnClickListener {
	final PhoneEditSection owner;
	final EditText input;
	final ConfirmDialog dialog;

	PhoneCustomTypeConfirmListener(PhoneEditSection owner, EditText input, ConfirmDialog dialog) {
		this.owner = owner;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String type = input.getText().toString();

		View parentView = owner.itemContainer.getChildAt(owner.selectedPosition);
		TextView content = (TextView) parentView.findViewById(R.id.content_type);
		content.setText(type);
		EditText editText = (EditText) parentView.findViewById(R.id.content);
		editText.requestFocus();

		owner.entries.get(owner.selectedPosition).type = 0;
		// typeValues and typeLabels grow together, so picker positions keep matching. Picking this
		// value later stores type 0 again.
		owner.typeValues.add(owner.customType);
		owner.typeLabels.add(type);
		owner.expanded = true;
		owner.notifyRegistry();

		dialog.dismiss();
	}

}
