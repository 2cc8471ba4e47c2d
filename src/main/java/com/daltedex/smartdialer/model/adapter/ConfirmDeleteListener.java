/*
 * Click handler for the positive button of the delete-group confirmation dialog: it deletes the
 * group through the app's group manager, then dismisses the dialog.
 */
package com.daltedex.smartdialer.model.adapter;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class ConfirmDeleteListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final long groupId;
    final GroupManagerAdapter adapter;

    ConfirmDeleteListener(GroupManagerAdapter adapter, long groupId, ConfirmDialog confirmDialog) {
        this.adapter = adapter;
        this.groupId = groupId;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        // The group is deleted before the dialog is dismissed.
        AppContext2.getInstance().getGroupManager().deleteGroup(groupId);
        dialog.dismiss();
    }
}
