/*
 * Dismisses the confirm dialog held in its field on click; that field must be set before any click
 * arrives.
 */
package com.daltedex.smartdialer.tools;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class DialogDismissListener implements View.OnClickListener {
    ConfirmDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
