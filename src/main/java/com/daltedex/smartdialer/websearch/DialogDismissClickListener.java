/*
 * Click handler for a DaltedexConfirmDialog button. Unlike DialogConfirmClickListener, it neither
 * calls backListener.onExit nor finishes the activity.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

import com.daltedex.smartdialer.widget.DaltedexConfirmDialog;

/**
 * Closes the DaltedexConfirmDialog without any further action.
 */
class DialogDismissClickListener implements View.OnClickListener {
    final WebSearchController fragment;
    final DaltedexConfirmDialog dialog;

    DialogDismissClickListener(WebSearchController fragment, DaltedexConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // Dismissing leaves controller state such as backListener and showShortcutDialog
        // untouched.
        dialog.dismiss();
    }
}
