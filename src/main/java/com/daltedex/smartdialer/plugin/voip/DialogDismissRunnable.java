/*
 * Runnable that dismisses a confirm dialog and then makes the settings screen's rule list visible.
 * Both calls touch views, so it has to run on the UI thread.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DialogDismissRunnable implements Runnable {
    final DialAssistantSetting setting;
    final ConfirmDialog        dialog;  // dialog to be dismissed

    DialogDismissRunnable(DialAssistantSetting dialAssistantSetting, ConfirmDialog dialog) {
        setting = dialAssistantSetting;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();

        setting.ruleListLayout.setVisibility(View.VISIBLE);
    }
}
