/*
 * Confirm button of the clear-history dialog: it passes null to the owner panel's addHistory, then
 * dismisses the dialog.
 */
package com.daltedex.smartdialer.supersearch;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class ClearAndDismissListener implements View.OnClickListener {
    final ClearHistoryClickListener owner;

    final ConfirmDialog dialog;

    ClearAndDismissListener(final ClearHistoryClickListener owner, final ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // The panel is reached through the owning ClearHistoryClickListener.
        owner.panel.addHistory(null);
        dialog.dismiss();
    }
}
