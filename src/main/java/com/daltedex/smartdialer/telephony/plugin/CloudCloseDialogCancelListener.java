/*
 * Negative-button handler for the cloud adapter's close confirmation. It dismisses the dialog and
 * leaves the cloud screen running.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class CloudCloseDialogCancelListener implements View.OnClickListener {
    final DualSimCardAdapterCloud cloud;
    final ConfirmDialog dialog;

    CloudCloseDialogCancelListener(DualSimCardAdapterCloud cloud, ConfirmDialog dialog) {
        this.cloud = cloud;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
