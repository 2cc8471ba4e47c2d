/*
 * ConfirmDialog that notifies an optional DialogDismissListener after every dismiss, once the base
 * dialog has closed; C2CCallDialogs uses it for the alert-17 dialog.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class ConsumeDataAlertDialog extends ConfirmDialog {
    ConsumeDataAlertDialog(C2CCallDialogs owner, Context context, int dialog_type, C2CCallDialogs.DialogDismissListener listener) {
        super(context, dialog_type);
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void dismiss() {

        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    final C2CCallDialogs owner;
    final C2CCallDialogs.DialogDismissListener listener;
}
