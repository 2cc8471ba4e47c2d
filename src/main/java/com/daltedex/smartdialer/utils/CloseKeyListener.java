/*
 * Does the same close handling as the click listener, but only for the back key. It records a
 * close click and dismisses the update popup through PopupUtils.dismissUpdateDialog.
 */
package com.daltedex.smartdialer.utils;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.analytics2.StatsLogger;

import java.util.Map;

final class CloseKeyListener implements View.OnKeyListener {
    final Map statData;
    final WindowManager windowManager;
    final View contentView;
    final View anchorView;
    final String messageId;
    final boolean flag;

    CloseKeyListener(Map map, WindowManager windowmanager, View contentview, View anchorview, String messageid, boolean openTag) {
        statData = map;
        windowManager = windowmanager;
        contentView = contentview;
        anchorView = anchorview;
        messageId = messageid;
        flag = openTag;
    }

    public boolean onKey(View view, int i, KeyEvent keyevent) {
        boolean flag1 = false;
        // Only the back key's down event is handled. The up event of the same press and every
        // other key return false, so default key handling still runs for them.
        if (i == KeyEvent.KEYCODE_BACK && keyevent.getAction() == KeyEvent.ACTION_DOWN) {
            statData.put("click_type", "close");
            StatsLogger.record("dialer_path_market_update", statData);
            PopupUtils.dismissUpdateDialog(windowManager, contentView, anchorView, messageId, flag);
            // Returning true consumes the down event, so this back press goes no further.
            flag1 = true;
        }
        return flag1;
    }
}
