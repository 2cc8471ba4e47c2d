/*
 * Removes the update dialog once the dismiss animation started by PopupUtils.dismissUpdateDialog
 * ends, then reports it as shown and cleaned and raises the update preference flags. Clearing
 * PopupUtils.updateDialogLayout leaves the slot empty for the next dialog.
 */
package com.daltedex.smartdialer.utils;

import android.view.WindowManager;
import android.view.animation.Animation;

import com.daltedex.smartdialer.inappmessage.PresentationHelper;
import com.daltedex.smartdialer.model.ModelEvents;
import com.daltedex.smartdialer.model.AppContext2;

final class RemoveViewAnimationListener implements Animation.AnimationListener{

    final WindowManager windowManager;
    final String featureId;
    /**
     * Carries the dialog's isForce flag; when true the personal-center point preference is also
     * set and observers are notified.
     */
    final boolean showPoint;

    RemoveViewAnimationListener(WindowManager windowManager, String featureId, boolean showPoint) {
        this.windowManager = windowManager;
        this.featureId = featureId;
        this.showPoint = showPoint;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The window may already be gone; removeView then throws, and those exceptions are ignored
        // so the cleanup still runs.
        try {
            windowManager.removeView(PopupUtils.updateDialogLayout);
        } catch (IllegalArgumentException e) {
        } catch (IllegalStateException e) {
        }
        PopupUtils.updateDialogLayout = null;
        if (PresentationHelper.isInitialized()) {
            PresentationHelper.getInstance().reportShown(featureId);
            PresentationHelper.getInstance().reportCleaned(featureId);
            PresentationHelper.getInstance().saveData();
        }
        PrefUtil.setKey("need_update_super_dialer_container",true);
        PrefUtil.setKey("app_updater_menu", true);
        PrefUtil.setKey("app_updater_setting", true);
        if (showPoint) {
            PrefUtil.setKey("dialer_personal_center_show_point", true);
            AppContext2.getInstance().notifyObservers(new ModelEvents.CommandResult(1536));
        }
    }
}
