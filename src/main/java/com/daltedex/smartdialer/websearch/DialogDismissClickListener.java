package com.daltedex.smartdialer.websearch;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog2;

/**
 * Closes the ConfirmDialog2 without any further action.
 */
class DialogDismissClickListener implements View.OnClickListener {
    final WebSearchController fragment;
    final ConfirmDialog2 dialog;

    DialogDismissClickListener(WebSearchController fragment, ConfirmDialog2 dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
