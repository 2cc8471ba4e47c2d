/*
 * On click, starts a new thread running TouchLifeItemRunnable, which reads this listener's key,
 * title and content. The dialog is dismissed at once, without waiting for the download.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class TouchLifeStartClickListener implements View.OnClickListener {
    final String itemKey;
    final String title;
    final String content;
    final ConfirmDialog dialog;

    TouchLifeStartClickListener(String itemKey, String title, String content, ConfirmDialog dialog) {
        this.itemKey = itemKey;
        this.title = title;
        this.content = content;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        new Thread(new TouchLifeItemRunnable(this)).start();
        dialog.dismiss();
    }
}
