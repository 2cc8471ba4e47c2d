/*
 * Close button for the open-reward dialog. It only dismisses the dialog, so no callback is told.
 */
package com.daltedex.smartdialer.touchlife.redpacket;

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
