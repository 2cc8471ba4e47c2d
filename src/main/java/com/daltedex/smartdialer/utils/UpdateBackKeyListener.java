/*
 * Handles the back key on a cancelable update dialog. A forced dialog animates out through
 * PopupUtils.dismissUpdateDialog, which also detaches this listener so repeated presses do
 * nothing. Otherwise the window in PopupUtils.updateDialogLayout is removed at once, shown and
 * cleaned are reported, and the update preference flags are set without the personal-center point.
 */
package com.daltedex.smartdialer.utils;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.inappmessage.PresentationHelper;

final class UpdateBackKeyListener implements View.OnKeyListener{

    final boolean isForced;
    final WindowManager windowManager;
    final View board;
    final View background;
    final String featureId;

    UpdateBackKeyListener(boolean isForced, WindowManager windowManager, View board, View background, String featureId) {
        this.isForced = isForced;
        this.windowManager = windowManager;
        this.board = board;
        this.background = background;
        this.featureId = featureId;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        final int action = event.getAction();
        boolean r = false;
        // Only the down event acts and is consumed; the matching up event and other keys return
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK  && action == KeyEvent.ACTION_DOWN) {
            if (isForced) {
                PopupUtils.dismissUpdateDialog(windowManager, board, background, featureId, isForced);
            } else {
                // Exceptions from removing a window that is no longer attached are ignored so the
                // reporting still happens.
                try {
                    windowManager.removeView(PopupUtils.updateDialogLayout);
                } catch (IllegalArgumentException e) {
                } catch (IllegalStateException e) {
                }
                PopupUtils.updateDialogLayout = null;
                if (PresentationHelper.isInitialized()){
                    PresentationHelper.getInstance().reportShown(featureId);
                    PresentationHelper.getInstance().reportCleaned(featureId);
                    PresentationHelper.getInstance().saveData();
                }
                PrefUtil.setKey("need_update_super_dialer_container",true);
                PrefUtil.setKey("app_updater_menu", true);
                PrefUtil.setKey("app_updater_setting", true);
            }
            r = true;
        } else {
            r = false;
        }
        return r;
    }
}
