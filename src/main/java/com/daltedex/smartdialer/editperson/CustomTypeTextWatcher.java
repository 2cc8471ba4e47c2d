/*
 * Enables the custom-type dialog's confirm button only while its input field holds text, so an
 * empty label cannot be confirmed.
 */
package com.daltedex.smartdialer.editperson;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class CustomTypeTextWatcher implements TextWatcher {
	final PhoneEditSection owner;
	final ConfirmDialog dialog;

	CustomTypeTextWatcher(PhoneEditSection owner, ConfirmDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This runs after every edit, so clearing the field after typing disables the button
		// again. The button starts disabled when the dialog opens.
		if (TextUtils.isEmpty(s))
			dialog.setPositiveBtnEnable(false);
		else
			dialog.setPositiveBtnEnable(true);
	}

}
