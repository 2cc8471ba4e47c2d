/*
 * Dismisses the activity's shared delete-confirmation dialog when its cancel button is tapped,
 * leaving the keyword and its row untouched.
 */
package com.daltedex.smartdialer.sms;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    final BlockSmsKeysListener parent;

    DismissDialogListener(BlockSmsKeysListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.dialog.dismiss();
    }
}
