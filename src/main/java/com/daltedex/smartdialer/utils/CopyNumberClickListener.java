/*
 * On any click, copies the stored phone number to the system clipboard, shows a success toast and
 * dismisses the dialog. It does not check which view was pressed.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

final class CopyNumberClickListener implements View.OnClickListener {
    final Context context;
    final ConfirmDialog dialog;
    final String phoneNumber;

    CopyNumberClickListener(Context context, String phoneNumber, ConfirmDialog dialog) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ((ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(this.phoneNumber);
        ToastUtil.show(this.context, R.string.copy_number_success, 0);
        this.dialog.dismiss();
    }
}
