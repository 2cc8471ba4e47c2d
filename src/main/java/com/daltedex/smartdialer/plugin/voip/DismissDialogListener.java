/*
 * Handles a click by closing the given confirm dialog; no exclusion data or screen state changes.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DismissDialogListener implements View.OnClickListener {
    final DialAssistantExcludedContactsSettings settings;
    final ConfirmDialog dialog;

    DismissDialogListener(DialAssistantExcludedContactsSettings settings, ConfirmDialog dialog) {
        this.settings = settings;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
