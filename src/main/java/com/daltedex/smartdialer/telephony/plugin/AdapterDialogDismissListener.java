/*
 * Negative-button handler that only dismisses its confirm dialog. The adapter screen and its state
 * stay as they were.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class AdapterDialogDismissListener implements View.OnClickListener {
    final DualSimCardAdapter adapter;
    final ConfirmDialog dialog;

    AdapterDialogDismissListener(DualSimCardAdapter adapter, ConfirmDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
