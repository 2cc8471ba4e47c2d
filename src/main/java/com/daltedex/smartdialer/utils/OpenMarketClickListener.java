/*
 * Handles a click on the update popup's market button. It removes the popup, records a market
 * click, sets the updater and point preferences, and notifies observers. It then opens this app's
 * store page in the given market package and reports the outcome to PresentationHelper.
 */
package com.daltedex.smartdialer.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelEvents;
import com.daltedex.smartdialer.analytics2.StatsLogger;

import java.util.Map;

final class OpenMarketClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Both exceptions are ignored when the layout is already detached or null, so the rest of
        // the click still runs.
        try {
            windowManager.removeView(PopupUtils.updateDialogLayout);
        } catch (IllegalArgumentException e) {
        } catch (IllegalStateException e) {
        }
        PopupUtils.updateDialogLayout = null;
        statData.put("click_type", "market");
        StatsLogger.record("dialer_path_market_update", statData);
        PrefUtil.setKey("need_update_super_dialer_container", true);
        PrefUtil.setKey("dialer_personal_center_show_point", true);
        PrefUtil.setKey("app_updater_menu", true);
        PrefUtil.setKey("app_updater_setting", true);
        AppContext2.getInstance().notifyObservers(new ModelEvents.CommandResult(1536));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.daltedex.smartdialer"));
        // Limits the intent to the given store app. If that app is absent or cannot handle the
        // link, startActivity throws ActivityNotFoundException.
        intent.setPackage(marketPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            TPApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only failure reports clicked, and only for a non-empty message id. The finally block
            // below then adds its own reports.
            if (com.daltedex.smartdialer.inappmessage.PresentationHelper.isInitialized() && !TextUtils.isEmpty(messageId)) {
                com.daltedex.smartdialer.inappmessage.PresentationHelper.getInstance().reportClicked(messageId);
            }
        } finally {
            // Runs on success and on failure. Other runtime exceptions still propagate after it.
            if(com.daltedex.smartdialer.inappmessage.PresentationHelper.isInitialized()) {
                // An empty tag reports action-confirmed. Otherwise the message is reported as
                // shown and cleaned, then saved.
                if (TextUtils.isEmpty(tag)) {
                    com.daltedex.smartdialer.inappmessage.PresentationHelper.getInstance().reportActionConfirmed(messageId);
                } else {
                    com.daltedex.smartdialer.inappmessage.PresentationHelper.getInstance().reportShown(messageId);
                    com.daltedex.smartdialer.inappmessage.PresentationHelper.getInstance().reportCleaned(messageId);
                }
                com.daltedex.smartdialer.inappmessage.PresentationHelper.getInstance().saveData();
            }
        }
    }

    final WindowManager windowManager;
    final Map statData;
    final String marketPackage;
    final String messageId;
    final String tag;

    /**
     * s is the store package handed to setPackage.
     */
    OpenMarketClickListener(WindowManager windowmanager, Map map, String s, String messageid, String tag) {
        windowManager = windowmanager;
        statData = map;
        marketPackage = s;
        messageId = messageid;
        this.tag = tag;
    }
}
