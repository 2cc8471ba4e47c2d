/*
 * Handles a choice in the add-number source dialog. It closes the dialog, then either opens the
 * manual entry dialog or starts the picker for multiple phone numbers or call-log entries. The
 * picker is launched through IntentFactory.startActivityForResultSafely on the excluded-contacts
 * screen.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.assist.TPicker;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class PickSourceClickListener implements View.OnClickListener {
    final AddNumberClickListener parent;
    final ConfirmDialog dialog;

    PickSourceClickListener(AddNumberClickListener parent, ConfirmDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(view.getContext(), TPicker.class);
        intent.setAction("com.daltedex.smartdialer.action.PICK");
        switch (view.getId()) {
            // Manual entry returns early, so the prepared picker intent is not started.
            case R.id.add_from_input:
                DialAssistantExcludedContactsSettings.openAddNumberDialog(this.parent.settings, view.getContext());
                return;

            case R.id.add_from_phone:
                intent.setType("pick_type_num_multiple");
                break;

            case R.id.add_from_calllog:
                intent.setType("pick_type_calllog_multiple");
        }

        IntentFactory.startActivityForResultSafely(this.parent.settings, intent, 1, 0);
    }
}
