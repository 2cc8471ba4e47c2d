/*
 * A click handler that only dismisses the dialog it was given, whichever view was clicked.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class DismissClickListener3 implements View.OnClickListener {
    final ConfirmDialog dialog;

    DismissClickListener3(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
