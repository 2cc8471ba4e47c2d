package com.daltedex.smartdialer.voip.c2c;

import android.app.Dialog;
import android.view.View;

/**
 * On any click, this closes only the dialog it was built with. The dialog must not be null.
 */
final class DismissDialogClickListener implements View.OnClickListener {

        final Dialog dialog;

        DismissDialogClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
