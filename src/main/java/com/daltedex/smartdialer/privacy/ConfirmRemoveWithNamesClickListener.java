/*
 * On confirm, closes the add-contact dialog and starts the activity's ImportTask on both the items
 * and their names, passing whether the dialog's remind_confirm box is checked.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckedTextView;

import com.daltedex.common.R;

import java.util.HashSet;

class ConfirmRemoveWithNamesClickListener implements OnClickListener {
	final PrivateContactActivity activity;
	final HashSet                items;
	final HashSet                names;

	ConfirmRemoveWithNamesClickListener(PrivateContactActivity activity, HashSet items,
			HashSet names) {
		this.activity = activity;
		this.items = items;
		this.names = names;
	}

	@Override
	public void onClick(View v) {
		activity.addContactDialog.dismiss();
		View remindConfirm = activity.addContactDialog.getContainer();
		CheckedTextView checkedTextView = (CheckedTextView) remindConfirm
				.findViewById(R.id.remind_confirm);
		// Differs from ConfirmRemoveClickListener only in passing the names set instead of null as
		// the second argument.
		activity.importTask = activity.new ImportTask(items, names, checkedTextView.isChecked());
		activity.importTask.execute();
	}
}
