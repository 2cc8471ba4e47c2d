/*
 * Wraps another click listener so the wrapped action runs first and the dialog is dismissed
 * afterwards. If the wrapped listener throws, the dismiss is skipped.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class DismissAfterClickListener implements View.OnClickListener {
    final View.OnClickListener listener;
    final ConfirmDialog dialog;

    DismissAfterClickListener(View.OnClickListener listener, ConfirmDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
        dialog.dismiss();
    }
}
