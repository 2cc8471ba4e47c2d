package com.daltedex.smartdialer.voip.c2c;

import android.app.Dialog;
import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * On any click, this closes only the dialog it was built with. The dialog must not be null.
 * As the cancel button of VoipOutgoingActivity it only closes the dialog, so the callback does not continue.
 */
final class DismissDialogClickListener implements View.OnClickListener {

        final VoipOutgoingActivity activity;
        final Dialog dialog;

        DismissDialogClickListener(Dialog dialog) {
            this.activity = null;
            this.dialog = dialog;
        }

        DismissDialogClickListener(VoipOutgoingActivity activity, ConfirmDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
