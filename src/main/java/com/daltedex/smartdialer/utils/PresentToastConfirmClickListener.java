/*
 * The confirm button reports the toast only as cleaned, with no click report, unlike the action
 * button. It then saves the helper's data and dismisses the dialog.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;

import com.daltedex.presentation.service.toast.PresentToast;
import com.daltedex.smartdialer.inappmessage.PresentationHelper;
import com.daltedex.smartdialer.widget.ConfirmDialog;

final class PresentToastConfirmClickListener implements View.OnClickListener {
    final PresentToast toast;
    final ConfirmDialog dialog;

    PresentToastConfirmClickListener(PresentToast toast, ConfirmDialog dialog) {
        this.toast = toast;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PresentationHelper.getInstance().reportCleaned(toast.getId());
        // Saving runs after the report so the cleaned state is persisted.
        PresentationHelper.getInstance().saveData();
        dialog.dismiss();
    }
}
