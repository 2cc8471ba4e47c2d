package com.daltedex.smartdialer.websearch;

import android.view.View;
import android.widget.CheckBox;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Confirms leaving an external page: "don't show again" turns the exit dialog of this page's
 * quit-alert tag off, and the page closes.
 */
class ExternalLinkExitListener implements View.OnClickListener {
    final ExternalLinkWebViewActivity activity;
    final CheckBox noShowAgain;
    final ConfirmDialog dialog;

    ExternalLinkExitListener(ExternalLinkWebViewActivity activity, CheckBox noShowAgain, ConfirmDialog dialog) {
        this.activity = activity;
        this.noShowAgain = noShowAgain;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (noShowAgain != null && noShowAgain.isChecked()) {
            PrefUtil.setKey("externallinkweb_exit_" + activity.quitAlertTag, false);
        }
        dialog.dismiss();
        activity.finish();
    }
}
