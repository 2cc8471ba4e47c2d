/*
 * Saves the number typed into the add-by-input dialog as a black or white entry, then restarts the
 * list screen. The list kind comes from the MIME type of the intent that launched the current
 * screen.
 */
package com.daltedex.smartdialer.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class AddConfirmClickListener implements View.OnClickListener {
    final BlackListController owner;
    final Context context;
    final ConfirmDialog dialog;

    AddConfirmClickListener(BlackListController owner, Context context,
            ConfirmDialog dialog) {
        this.owner = owner;
        this.context = context;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        EditText et = owner.numberInput;
        String number = et.getText().toString();

        // 1 = blacklist, 2 = whitelist
        int callType = "type_black".equals(owner.blackList.getIntent().getType()) ?
                 1 : 2;

        // A false return means the number is already stored, and a toast reports it. The screen is
        // still restarted below. For example, a launching type of "type_white", or no type, gives
        // callType 2.
        if (!AppContext2.getInstance().getBlockManager().saveBlackOrWhite(number, 0L, callType)) {
            ToastUtil.showToast(view.getContext(),
                    R.string.block_already_exists,
                    0);
        }
        // The current screen finishes and a fresh one starts with the matching type string. This
        // keeps the new screen on the same black or white list.
        owner.blackList.finish();
        Intent i = new Intent();
        i.setClass(context, BlackList.class);
        i.setType(callType == 1 ? "type_black" : "type_white");
        context.startActivity(i);
        dialog.dismiss();
    }
}
