/*
 * Cancel button of the vpmn dialog: logs a cancel event tagged with the stored path, dismisses the
 * dialog and closes the popup with false.
 */
package com.daltedex.smartdialer.oncall;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class VpmnCancelClickListener implements View.OnClickListener {

    final DialogPopup popup;
    final String path;
    final ConfirmDialog dialog;

    VpmnCancelClickListener(DialogPopup dialogPopup, String path, ConfirmDialog dialog) {
        popup = dialogPopup;
        this.path = path;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The event is recorded before the dialog and popup close.
        StatsLogger.recordEvent("vpmn_dialog_click_cancel", "path_vpmn", path);
        dialog.dismiss();
        popup.closePopup(false);
    }
}
