/*
 * Negative-button handler for the dual-SIM adapter's close confirmation. It only dismisses the
 * dialog, so the adapter screen stays open and its step is unchanged.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class AdapterCloseDialogCancelListener implements View.OnClickListener {
    final DualSimCardAdapterClickListener parent;
    final ConfirmDialog dialog;

    AdapterCloseDialogCancelListener(DualSimCardAdapterClickListener parent, ConfirmDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
