/*
 * Closes a ConfirmDialog when clicked and does nothing else, unlike ClearAndDismissListener, which
 * touches the history first.
 */
package com.daltedex.smartdialer.supersearch;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DismissListener implements View.OnClickListener {
    final ClearHistoryClickListener owner;

    final ConfirmDialog dialog;

    DismissListener(final ClearHistoryClickListener owner, final ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
}
