/*
 * Handles a click on the update popup's close control. It marks the shared statistics map with a
 * close click type and records it under the market-update event. It then passes the stored window
 * manager, views, message id and flag to PopupUtils.dismissUpdateDialog.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.analytics2.StatsLogger;

import java.util.Map;

final class CloseClickListener implements View.OnClickListener {
    final Map statData;
    final WindowManager windowManager;
    final View contentView;
    final View anchorView;
    final String messageId;
    final boolean flag;

    CloseClickListener(Map map, WindowManager windowmanager, View contentview, View anchorview, String messageid, boolean openTag) {
        statData = map;
        windowManager = windowmanager;
        contentView = contentview;
        anchorView = anchorview;
        messageId = messageid;
        flag = openTag;
    }

    public void onClick(View view) {
        // The map is the caller's instance and is changed in place, so the click_type entry stays
        // in it for any later record made from the same map.
        statData.put("click_type", "close");
        StatsLogger.record("dialer_path_market_update", statData);
        PopupUtils.dismissUpdateDialog(windowManager, contentView, anchorView, messageId, flag);
    }
}
