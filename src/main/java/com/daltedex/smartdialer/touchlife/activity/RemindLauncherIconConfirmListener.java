package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;

import com.daltedex.smartdialer.widget.DaltedexConfirmDialog;

/**
 * The only way out of the launcher icon reminder: the dialog closes, and so does its page.
 */
class RemindLauncherIconConfirmListener implements View.OnClickListener {
    final FindNewsRemindLauncherIconActivity activity;
    final DaltedexConfirmDialog dialog;

    RemindLauncherIconConfirmListener(FindNewsRemindLauncherIconActivity activity, DaltedexConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
