/*
 * Handles the action button of a presentation toast dialog. It reports the toast as clicked and
 * then as cleaned to the presentation helper, saves the helper's data and dismisses the dialog.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;

import com.daltedex.presentation.service.toast.PresentToast;
import com.daltedex.smartdialer.inappmessage.PresentationHelper;
import com.daltedex.smartdialer.widget.ConfirmDialog;

final class PresentToastActionClickListener implements View.OnClickListener {
    final PresentToast toast;
    final ConfirmDialog dialog;

    PresentToastActionClickListener(PresentToast toast, ConfirmDialog dialog) {
        this.toast = toast;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PresentationHelper.getInstance().reportClicked(toast.getId());
        PresentationHelper.getInstance().reportCleaned(toast.getId());
        // Saving comes after both reports, so the stored data includes them.
        PresentationHelper.getInstance().saveData();
        dialog.dismiss();
    }
}
