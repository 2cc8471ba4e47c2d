/*
 * Handles the confirm button of an area-code prompt. It closes the dialog, saves the typed area
 * code, then places the pending outgoing call for the captured number, name and contact through
 * CallManager.
 */
package com.daltedex.smartdialer.voip;

import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.engine.CallManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class AreaCodeConfirmListener implements android.view.View.OnClickListener {

	AreaCodeConfirmListener(C2CCallDialogs parentHost, ConfirmDialog dialog, EditText areaCodeInput, String phoneNumber, String displayName, ContactItem contact, TextWatcher watcher) {
		this.parentHost = parentHost;
		this.dialog = dialog;
		this.areaCodeInput = areaCodeInput;
		this.phoneNumber = phoneNumber;
		this.displayName = displayName;
		this.contact = contact;
		this.watcher = watcher;
	}

	public void onClick(View v) {
		dialog.dismiss();
		// The checkbox picks where the code is stored: checked saves it under voip_area_code, and
		// unchecked saves it only under voip_temp_area_code.
		CheckBox box = (CheckBox)dialog.getContainer().findViewById(R.id.no_show_again);
		String value = areaCodeInput.getText().toString();
		if(box.isChecked())
		{
			PrefUtil.setKey("voip_area_code", value);
		} else
		{
			PrefUtil.setKey("voip_temp_area_code", value);
		}
		CallManager.getInstance().dispatchOutgoingCallDefault(phoneNumber, displayName, contact, this.parentHost.context, false, this.parentHost, -1, false, false);
		// The text watcher is detached only after the call is dispatched, so it no longer reacts
		// to this input field.
		areaCodeInput.removeTextChangedListener(watcher);
	}

	final com.daltedex.smartdialer.widget.ConfirmDialog dialog;
	final EditText areaCodeInput;
	final String phoneNumber;
	final String displayName;
	final ContactItem contact;
	final TextWatcher watcher;
	final C2CCallDialogs parentHost;
}
