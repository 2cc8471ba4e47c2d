/*
 * Confirms a number-entry dialog. It dismisses the dialog, joins the edited digits with a stored
 * suffix, places the call on the given SIM slot through the call manager, and then detaches the
 * text watcher that was checking the field.
 */
package com.daltedex.smartdialer.voip;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.daltedex.smartdialer.voip.engine.CallManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class DialNumberClickListener implements View.OnClickListener {
    final C2CCallDialogs owner;
    final ConfirmDialog dialog;
    final EditText editText;
    final String suffix;
    final int simSlot;
    final String name;
    final TextWatcher watcher;


    DialNumberClickListener(C2CCallDialogs owner, ConfirmDialog dialog, EditText editText, String suffix, int simSlot,
        String name, TextWatcher watcher) {
        this.owner = owner;
        this.dialog = dialog;
        this.editText = editText;
        this.suffix = suffix;
        this.simSlot = simSlot;
        this.name = name;
        this.watcher = watcher;
    }


    @Override
    public void onClick(View v) {
        dialog.dismiss();
        String rawDigit = editText.getText().toString();
        // The typed text comes first, so "010" with suffix "12345678" dials "01012345678", the
        // same order AreaCodeTextWatcher uses when it looks up the contact type.
        String number = rawDigit + suffix;

        CallManager.getInstance().placeCall(owner.context, simSlot, number, name, false, true, owner, null, false, false);

        // Removing the watcher after the call stops later edits of the field from driving the
        // dismissed dialog's confirm state and tip.
        editText.removeTextChangedListener(watcher);
    }
}
