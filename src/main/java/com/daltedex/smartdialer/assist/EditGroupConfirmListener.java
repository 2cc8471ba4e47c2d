/*
 * Confirm handler for the rename-group dialog. It dismisses the dialog first, then reads the
 * edited text. Only when that text is non-empty and differs from the name the dialog opened with
 * does it queue a GroupRenameTask carrying the new name.
 */
package com.daltedex.smartdialer.assist;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class EditGroupConfirmListener implements View.OnClickListener {

    final ManageGroupController controller;
    final ConfirmDialog dialog;
    final EditText editText;
    final String originalName;
    final long groupId;

    EditGroupConfirmListener(ManageGroupController controller, ConfirmDialog dialog, EditText editText, String originalName, long groupId) {
        super();
        this.controller = controller;
        this.dialog = dialog;
        this.editText = editText;
        this.originalName = originalName;
        this.groupId = groupId;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        String name = editText.getText().toString();
        if (!TextUtils.isEmpty(name) && !originalName.equals(name)) {
            // The rename runs later as a message on the current thread's looper, not inside the
            // click.
            new Handler().post(new GroupRenameTask(this, name));
        }
    }

}
