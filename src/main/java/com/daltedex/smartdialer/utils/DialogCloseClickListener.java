/*
 * Closes the given confirm dialog on any click. It ignores which view was clicked and does nothing
 * else.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class DialogCloseClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    DialogCloseClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
