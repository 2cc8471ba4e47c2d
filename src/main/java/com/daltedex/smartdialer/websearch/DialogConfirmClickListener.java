/*
 * Confirm-button handler for a DaltedexConfirmDialog that closes the dialog and then leaves the
 * web search screen.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

import com.daltedex.smartdialer.widget.DaltedexConfirmDialog;

class DialogConfirmClickListener implements View.OnClickListener {
    final WebSearchController fragment;
    final DaltedexConfirmDialog dialog;

    DialogConfirmClickListener(WebSearchController fragment, DaltedexConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        // backListener is optional, so onExit runs only when one is registered. The activity
        // finish below depends separately on showShortcutDialog.
        if (fragment.backListener != null) {
            fragment.backListener.onExit();
        }
        if (fragment.showShortcutDialog) {
            fragment.getActivity().finish();
        }
    }

}
