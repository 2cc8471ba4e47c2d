/*
 * Cancel handler for the rename-group dialog built by ManageGroupController.showEditGroupDialog;
 * it only dismisses that dialog, so the group name stays unchanged.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class EditGroupCancelListener implements View.OnClickListener{
    final ManageGroupController controller;
    final ConfirmDialog dialog;
    EditGroupCancelListener(ManageGroupController controller, ConfirmDialog dialog) {
        super();
        this.controller = controller;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
