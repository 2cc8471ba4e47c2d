/*
 * Click listener that dismisses the ConfirmDialog passed to its constructor when the bound view is
 * clicked.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DismissDialogListener implements View.OnClickListener {

    final ExternalLinkWebViewActivity activity;
    final ConfirmDialog dialog;

    DismissDialogListener(ExternalLinkWebViewActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
