/*
 * Dismisses the held confirm dialog whenever the view is clicked. It ignores the clicked view and
 * has no other effect.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class DismissClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    DismissClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
