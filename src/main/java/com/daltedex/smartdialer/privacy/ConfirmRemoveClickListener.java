/*
 * On confirm, closes the add-contact dialog and starts the activity's ImportTask on the given
 * items with no names, passing whether the dialog's remind_confirm box is checked.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckedTextView;

import com.daltedex.common.R;

import java.util.HashSet;

class ConfirmRemoveClickListener implements OnClickListener {
	final PrivateContactActivity activity;
	final HashSet                items;

	ConfirmRemoveClickListener(PrivateContactActivity activity, HashSet items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		activity.addContactDialog.dismiss();
		// The checkbox is read from the dialog's container after dismissing, so its state at the
		// moment of the tap is used.
		View viewGroup = activity.addContactDialog.getContainer();
		CheckedTextView checkBox = (CheckedTextView) viewGroup
				.findViewById(R.id.remind_confirm);
		// The new task replaces whatever task reference the activity held before.
		activity.importTask = activity.new ImportTask(items, null, checkBox.isChecked());
		activity.importTask.execute();
	}
}
