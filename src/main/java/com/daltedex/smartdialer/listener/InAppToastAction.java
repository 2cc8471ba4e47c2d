/*
 * Alarm action that shows pending in-app toasts: once PresentationHelper is initialized it fetches
 * a status-bar toast and a popup toast and displays whichever are present.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.presentation.service.toast.PopupToast;
import com.daltedex.presentation.service.toast.StatusbarToast;
import com.daltedex.smartdialer.inappmessage.PresentationHelper;
import com.daltedex.smartdialer.utils.NotificationHelper;
import com.daltedex.smartdialer.utils.PopupUtils;

class InAppToastAction implements AlarmAction
{
    @Override
    public void onAlarm(Context context, Intent broadcast)
    {
        // Both getInstance calls sit behind this check, so an alarm that fires before
        // initialization shows nothing.
        if (PresentationHelper.isInitialized())
        {
            StatusbarToast statusbarToast = PresentationHelper.getInstance().getStatusbarToast();
            // Each toast is optional; a null one is skipped without affecting the other.
            if (statusbarToast != null)
            {
                NotificationHelper.showStatusbarToast(statusbarToast);
            }

            PopupToast popupToast = PresentationHelper.getInstance().getPopupToast();
            if (popupToast != null)
            {
                PopupUtils.showPopupToast(context, popupToast);
            }
        }
    }
}
