/*
 * Handles the popup toast's positive button: it removes the toast window, reports the toast as
 * clicked and saves the presentation data. Shown and cleaned were already reported when the toast
 * appeared, so only the click is added here.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;
import android.view.WindowManager;

import com.daltedex.presentation.service.toast.PopupToast;
import com.daltedex.smartdialer.inappmessage.PresentationHelper;
import com.daltedex.smartdialer.widget.WindowManagerLayout;

final class ToastCloseClickListener implements View.OnClickListener{

    final WindowManager windowManager;
    final WindowManagerLayout layout;
    final PopupToast toast;

    ToastCloseClickListener(WindowManager windowManager, WindowManagerLayout layout, PopupToast toast) {
        this.windowManager = windowManager;
        this.layout = layout;
        this.toast = toast;
    }

    @Override
    public void onClick(View v) {
        windowManager.removeView(layout);
        PresentationHelper.getInstance().reportClicked(toast.getId());
        PresentationHelper.getInstance().saveData();
    }
}
