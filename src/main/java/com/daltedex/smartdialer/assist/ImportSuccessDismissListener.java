/*
 * Shows a short "import successful" toast when the dialog it is attached to is dismissed, using
 * the import screen as the toast's context.
 */
package com.daltedex.smartdialer.assist;

import android.content.DialogInterface;
import android.widget.Toast;

import com.daltedex.common.R;

class ImportSuccessDismissListener implements DialogInterface.OnDismissListener {
	final ImportSIMContacts contacts;

	ImportSuccessDismissListener(ImportSIMContacts contacts) {
		super();
		this.contacts = contacts;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		ToastUtil.show(contacts, R.string.import_sim_successful,
				Toast.LENGTH_SHORT);
	}
}
