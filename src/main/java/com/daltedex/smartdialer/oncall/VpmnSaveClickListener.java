/*
 * Save button of the vpmn dialog: opens the yellow-page dialog with the stored path and two empty
 * strings, logs a save event, and dismisses the confirm dialog.
 */
package com.daltedex.smartdialer.oncall;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class VpmnSaveClickListener implements View.OnClickListener {

    final DialogPopup popup;
    final String path;
    final ConfirmDialog dialog;

    VpmnSaveClickListener(DialogPopup dialogPopup, String path, ConfirmDialog dialog) {
        popup = dialogPopup;
        this.path = path;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showYellowPageDialog(popup, path, "", "");
        StatsLogger.recordEvent("vpmn_dialog_click_save", "path_vpmn", path);
        // Unlike the cancel button, this leaves the popup open.
        dialog.dismiss();
    }
}
