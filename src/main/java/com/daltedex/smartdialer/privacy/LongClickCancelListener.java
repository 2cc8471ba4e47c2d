/*
 * Closes the row-delete confirmation dialog it was built with, deleting nothing. Each long press
 * gets its own instance and dialog.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class LongClickCancelListener implements View.OnClickListener {
    final CallLogLongClickListener hander;
    final ConfirmDialog dialog;

    LongClickCancelListener(CallLogLongClickListener hander, ConfirmDialog dialog) {
        this.hander = hander;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
