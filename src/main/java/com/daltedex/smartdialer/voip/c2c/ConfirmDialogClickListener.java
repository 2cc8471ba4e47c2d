/*
 * Click handler for a confirm dialog's confirm button. It saves the checkbox state, closes the
 * dialog, and then resumes the callback flow on the outgoing activity.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class ConfirmDialogClickListener implements View.OnClickListener
{
    final VoipOutgoingActivity activity;
    final CommonCheckBox checkBox;
    final ConfirmDialog dialog;

    ConfirmDialogClickListener(VoipOutgoingActivity activity, CommonCheckBox checkBox, ConfirmDialog dialog) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The checkbox state is saved before the activity continues the callback flow.
        checkBox.saveState();
        dialog.dismiss();
        activity.continueCallback();
    }
}
