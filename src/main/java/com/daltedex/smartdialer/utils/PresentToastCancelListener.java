/*
 * When the toast dialog is cancelled, reports the toast as cleaned but not as clicked, saves the
 * helper's data, and dismisses the dialog passed to the callback.
 */
package com.daltedex.smartdialer.utils;

import android.content.DialogInterface;

import com.daltedex.presentation.service.toast.PresentToast;
import com.daltedex.smartdialer.inappmessage.PresentationHelper;

final class PresentToastCancelListener implements DialogInterface.OnCancelListener {
    final PresentToast toast;

    PresentToastCancelListener(PresentToast toast) {
        this.toast = toast;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        PresentationHelper.getInstance().reportCleaned(toast.getId());
        // Saving follows the report so that it is persisted.
        PresentationHelper.getInstance().saveData();
        dialog.dismiss();
    }
}
