/*
 * Handles the confirm button of the add-keyword dialog. It reads the typed text and asks the SMS
 * filter manager to store it. On success it inserts a new row at the top of the keyword list of
 * the activity reached through the parent listener, then refreshes the empty state. A false return
 * shows a duplicate toast instead, and the dialog is dismissed in both cases.
 */
package com.daltedex.smartdialer.sms;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class AddKeyClickListener implements View.OnClickListener {

    final BlockSmsKeysListener parent;

    final EditText input;

    final ConfirmDialog dialog;

    AddKeyClickListener(BlockSmsKeysListener parent, EditText input, ConfirmDialog dialog) {
        this.parent = parent;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String key = input.getText().toString();
        // addKeyword returning false is the only case shown as a duplicate; no row is added then,
        // so the list and the stored keywords stay in step.
        if (AppContext2.getInstance().getSmsFilterManager().addKeyword(key)) {
            View view = parent.activity.createItemView(key);
            // Index 0 puts the newly added keyword first, above the rows built in onCreate.
            parent.activity.itemContainer.addView(view, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            parent.activity.updateEmptyState();
        } else {
            ToastUtil.showMessage(parent.activity, R.string.spam_key_duplicate_toast, Toast.LENGTH_SHORT);
        }
        dialog.dismiss();
    }
}
