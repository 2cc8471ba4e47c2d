package com.daltedex.smartdialer.inappmessage;

import android.app.Activity;

import com.daltedex.presentation.service.toast.DummyToast;
import com.daltedex.presentation.service.toast.PopupToast;
import com.daltedex.presentation.service.toast.StartupToast;
import com.daltedex.presentation.service.toast.StatusbarToast;
import com.daltedex.presentation.service.toast.SwitchPageToast;
import com.daltedex.presentation.service.toast.ToolbarToast;
import com.daltedex.smartdialer.utils.NotificationHelper;
import com.daltedex.smartdialer.utils.PopupUtils;

/**
 * The toast service of the presentation helper, as the dial page names it: the toasts to show,
 * and what became of them.
 */
public class ToastManager {
    private static final ToastManager sService = new ToastManager();

    public static boolean isReady() {
        return PresentationHelper.isInitialized();
    }

    public static ToastManager getService() {
        return sService;
    }

    /** Shows the pending popup toast on activity and the pending status-bar toast. */
    public static void checkToasts(Activity activity) {
        PresentationHelper helper = PresentationHelper.getInstance();
        PopupToast popup = helper.getPopupToast();
        if (popup != null && activity != null && !activity.isFinishing()) {
            PopupUtils.showPopupToast(activity, popup);
        }
        StatusbarToast statusbar = helper.getStatusbarToast();
        if (statusbar != null) {
            NotificationHelper.showStatusbarToast(statusbar);
        }
    }

    public ToolbarToast getToolbarToast() {
        return PresentationHelper.getInstance().getToolbarToast();
    }

    public StartupToast getStartupToast() {
        return PresentationHelper.getInstance().getStartupToast();
    }

    public SwitchPageToast getSwitchPageToast() {
        return PresentationHelper.getInstance().getSwitchPageToast();
    }

    public DummyToast getDummyToast() {
        return PresentationHelper.getInstance().getDummyToast();
    }

    public void markShown(String toastId) {
        PresentationHelper.getInstance().reportShown(toastId);
    }

    public void markClicked(String toastId) {
        PresentationHelper.getInstance().reportClicked(toastId);
    }

    public void markClosed(String toastId) {
        PresentationHelper.getInstance().reportClosed(toastId);
    }

    public void markCanceled(String toastId) {
        PresentationHelper.getInstance().reportCleaned(toastId);
    }

    public void saveActionData() {
        PresentationHelper.getInstance().saveData();
    }
}
