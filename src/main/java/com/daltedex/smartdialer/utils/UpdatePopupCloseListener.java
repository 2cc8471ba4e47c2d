/*
 * Handles the update popup's close click in one of two modes. In close-only mode it hands off to
 * PopupUtils.dismissUpdateDialog. Otherwise it removes the popup itself, reports the message as
 * shown and cleaned, and sets the updater preferences.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;
import android.view.WindowManager;

final class UpdatePopupCloseListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // The return keeps close-only clicks from also running the reports and preference writes
        // below.
        if(closeOnly) {
            PopupUtils.dismissUpdateDialog(windowManager, contentView, anchorView, messageId, closeOnly);
            return;
        }

        // The exceptions are swallowed for a detached or null layout, so the reports still run.
        try {
            windowManager.removeView(PopupUtils.updateDialogLayout);
        } catch (IllegalArgumentException e) {
        } catch (IllegalStateException e) {
        }
        PopupUtils.updateDialogLayout = null;
        // No reports are made or saved when PresentationHelper is not initialized, but the
        // preferences below are still set.
        if (com.daltedex.smartdialer.inappmessage.PresentationHelper.isInitialized()) {
            com.daltedex.smartdialer.inappmessage.PresentationHelper.getInstance().reportShown(messageId);
            com.daltedex.smartdialer.inappmessage.PresentationHelper.getInstance().reportCleaned(messageId);
            com.daltedex.smartdialer.inappmessage.PresentationHelper.getInstance().saveData();
        }
        PrefUtil.setKey("need_update_super_dialer_container", true);
        PrefUtil.setKey("app_updater_menu", true);
        PrefUtil.setKey("app_updater_setting", true);
    }

    final boolean closeOnly;
    final WindowManager windowManager;
    final View contentView;
    final View anchorView;
    final String messageId;

    UpdatePopupCloseListener(boolean closeflag, WindowManager windowmanager, View contentview, View anchorview, String messageid) {
        closeOnly = closeflag;
        windowManager = windowmanager;
        contentView = contentview;
        anchorView = anchorview;
        messageId = messageid;
    }
}
