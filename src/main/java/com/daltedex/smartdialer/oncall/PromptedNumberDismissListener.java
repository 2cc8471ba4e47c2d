/*
 * When the dialog is dismissed, writes OnCallLocController's shared promptedNumbers collection to
 * a stored object file.
 */
package com.daltedex.smartdialer.oncall;

import android.content.DialogInterface;

import com.daltedex.smartdialer.utils.ObjectFileUtil;

class PromptedNumberDismissListener implements DialogInterface.OnDismissListener {

    final DialogPopup popup;

    PromptedNumberDismissListener(DialogPopup dialogPopup) {
        popup = dialogPopup;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // An empty collection is not written, so a list saved earlier stays as it was.
        if (OnCallLocController.promptedNumbers.size() > 0) {
            ObjectFileUtil.saveObject(
                    "prompted_vpmn_number_list_file_name",
                    OnCallLocController.promptedNumbers
            );
        }
    }
}
