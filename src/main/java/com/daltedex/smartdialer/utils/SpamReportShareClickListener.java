/*
 * Handles the confirm click after a spam report. It dismisses the dialog, shares a fixed success
 * message through the caller-id helper when the box is checked, and then stores the box state
 * under a preference key.
 */
package com.daltedex.smartdialer.utils;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.yellowpage.CallerIdWindowHelper;
import com.daltedex.common.R;

final class SpamReportShareClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final CheckBox checkBox;
    final Activity activity;

    SpamReportShareClickListener(ConfirmDialog dialog, CheckBox checkBox, Activity activity) {
        this.dialog = dialog;
        this.checkBox = checkBox;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (checkBox.isChecked()) {
            CallerIdWindowHelper.shareCallerInfo(activity, activity.getString(R.string.report_spam_success_share_content), null, false, true);
        }
        // The state is stored whether the box is checked or not, so unchecking turns the option
        // back off.
        PrefUtil.setKey("post_weibo_after_report_spam", checkBox.isChecked());
    }
}
