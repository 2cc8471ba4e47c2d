/*
 * Closes the given confirm dialog through dismiss on any click. The view argument plays no part in
 * it.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class DialogHideClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    DialogHideClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
