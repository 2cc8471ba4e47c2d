package com.daltedex.smartdialer.voip.c2c;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Cancel button. It only closes the dialog, so the callback does not continue.
 */
class DismissDialogClickListener implements View.OnClickListener
{
    final VoipOutgoingActivity activity;
    final ConfirmDialog dialog;

    DismissDialogClickListener(VoipOutgoingActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
