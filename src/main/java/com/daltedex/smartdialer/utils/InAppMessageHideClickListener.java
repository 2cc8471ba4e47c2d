/*
 * Reports the message first as action-confirmed and then as cleaned, but only when the
 * presentation helper is initialized, and then closes the dialog.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;

import com.daltedex.smartdialer.inappmessage.PresentationHelper;
import com.daltedex.smartdialer.widget.ConfirmDialog;

final class InAppMessageHideClickListener implements View.OnClickListener {
    final String messageId;
    final ConfirmDialog dialog;

    InAppMessageHideClickListener(String messageId, ConfirmDialog dialog) {
        this.messageId = messageId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (PresentationHelper.isInitialized()) {
            PresentationHelper.getInstance().reportActionConfirmed(messageId);
            PresentationHelper.getInstance().reportCleaned(messageId);
        }
        // This call sits outside the check, so an uninitialized helper still lets the dialog
        // close.
        dialog.dismiss();
    }
}
