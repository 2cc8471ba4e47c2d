/*
 * Handles the positive button of the delete-excluded-number dialog: it removes the stored number
 * from the dial assistant's exclusion list, then refreshes the owning settings screen's list
 * through the parent listener and dismisses the dialog.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class ConfirmDeleteExcludedListener implements View.OnClickListener {
    final DeleteExcludedClickListener parent;
    final String name;
    final ConfirmDialog dialog;

    ConfirmDeleteExcludedListener(DeleteExcludedClickListener parent, String name, ConfirmDialog dialog) {
        this.parent = parent;
        this.name = name;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppContext2.getInstance().getDialAssistant().removeExcludeNumber(this.name);
        this.parent.settings.refreshContactList();
        this.dialog.dismiss();
    }
}
