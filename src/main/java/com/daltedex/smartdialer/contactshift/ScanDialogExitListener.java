/*
 * Dismisses the scanner's camera-error dialog and finishes the scanner without setting a result,
 * so the caller gets the default canceled result.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class ScanDialogExitListener implements View.OnClickListener {

    final ScanQRCodeActivity activity;
    final ConfirmDialog dialog;

    ScanDialogExitListener(ScanQRCodeActivity a, ConfirmDialog d) {
        activity = a;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }

}
