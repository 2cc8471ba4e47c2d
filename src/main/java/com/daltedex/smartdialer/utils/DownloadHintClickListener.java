/*
 * Handles a click on the update popup's download hint. It removes the popup window, reports to
 * PresentationHelper, sets the updater preference flags, optionally raises the personal-center
 * point, and shows a download toast. The static PopupUtils.updateDialogLayout is shared with the
 * other update-popup listeners, and each of them clears it.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelEvents;
import com.daltedex.common.R;

final class DownloadHintClickListener implements View.OnClickListener {

    final WindowManager windowManager;
    final String hasMessageFlag;
    final String messageId;
    final boolean showPoint;
    final Context context;

    DownloadHintClickListener(WindowManager windowManager, String hasMessageFlag, String messageId, boolean showPoint, Context context) {
        this.windowManager = windowManager;
        this.hasMessageFlag = hasMessageFlag;
        this.messageId = messageId;
        this.showPoint = showPoint;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // removeView throws if the layout is not attached or is null. The catches let the rest of
        // the handler still run after the popup has already been removed.
        try {
            windowManager.removeView(PopupUtils.updateDialogLayout);
        } catch (IllegalArgumentException e) {

        } catch (IllegalStateException e) {

        }

        // The field is cleared so no other handler tries to remove the same view again.
        PopupUtils.updateDialogLayout = null;
        if (com.daltedex.smartdialer.inappmessage.PresentationHelper.isInitialized()) {
            // With a non-empty flag the message is reported as shown, clicked and cleaned, in that
            // order. Otherwise only action-confirmed is reported.
            if (!TextUtils.isEmpty(hasMessageFlag)) {
                com.daltedex.smartdialer.inappmessage.PresentationHelper.getInstance().reportShown(messageId);
                com.daltedex.smartdialer.inappmessage.PresentationHelper.getInstance().reportClicked(messageId);
                com.daltedex.smartdialer.inappmessage.PresentationHelper.getInstance().reportCleaned(messageId);
            } else {
                com.daltedex.smartdialer.inappmessage.PresentationHelper.getInstance().reportActionConfirmed(messageId);
            }
            // Saving after the reports is what persists them.
            com.daltedex.smartdialer.inappmessage.PresentationHelper.getInstance().saveData();
        }
        PrefUtil.setKey("need_update_super_dialer_container", true);
        PrefUtil.setKey("app_updater_menu", true);
        PrefUtil.setKey("app_updater_setting", true);
        // Only here are the point preference set and observers notified with CommandResult(1536).
        if (showPoint) {
            PrefUtil.setKey("dialer_personal_center_show_point", true);
            AppContext2.getInstance().notifyObservers(new ModelEvents.CommandResult(1536));
        }
        // Uses context.getString, so a null context would throw here, after all the state above
        // has already changed.
        ToastUtil.show(context, context.getString(R.string.preinstall_download_hint), 1000);
    }
}
