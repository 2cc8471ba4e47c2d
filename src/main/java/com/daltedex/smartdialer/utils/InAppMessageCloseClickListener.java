/*
 * Reports the message as cleaned to the in-app presentation helper, but only once that helper is
 * initialized. It then dismisses the dialog in every case, so the close button works even before
 * initialization.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;

import com.daltedex.smartdialer.inappmessage.PresentationHelper;
import com.daltedex.smartdialer.widget.ConfirmDialog;

final class InAppMessageCloseClickListener implements View.OnClickListener {
    final String messageId;
    final ConfirmDialog dialog;

    InAppMessageCloseClickListener(String messageId, ConfirmDialog dialog) {
        this.messageId = messageId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (PresentationHelper.isInitialized()) {
            PresentationHelper.getInstance().reportCleaned(messageId);
        }
        dialog.dismiss();
    }
}
