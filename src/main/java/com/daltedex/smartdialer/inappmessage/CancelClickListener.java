/*
 * Handles a tap on an in-app message's close icon. It removes the message view from its parent and
 * records a network-state statistic for app-update messages. It then clears the toolbar, reports
 * the message closed and saves.
 */
package com.daltedex.smartdialer.inappmessage;

import android.view.View;
import android.view.ViewGroup;

import com.daltedex.presentation.service.toast.ToolbarToast;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.HashMap;
import java.util.Map;

final class CancelClickListener implements View.OnClickListener {
    final View view;
    final ToolbarToast toast;

    CancelClickListener(View viewParam, ToolbarToast toastParam) {
        this.view = viewParam;
        this.toast = toastParam;
    }

    @Override
    public void onClick(View v) {
        // Until PresentationHelper is initialized the tap does nothing, and the view stays.
        if (!PresentationHelper.isInitialized())
            return;
        ViewGroup parent = null;
        // The cast sits inside the try, so a parent that is not a ViewGroup is logged rather than
        // thrown. A null parent, e.g. after an earlier removal, skips the removal.
        try {
            parent = (ViewGroup) this.view.getParent();
        } catch (Exception e) {
            DebugLog.handleException(e, false);
        } finally {
            if (null != parent) parent.removeView(this.view);
        }

        // Only messages tagged for app updates log the network type at cancel time.
        if ("in_app_app_update".equals(this.toast.getTag())) {
            Map<String, Object> map = new HashMap<String, Object>();
            String state = NetworkUtil.getNetworkType().toString();
            map.put("inapp_app_update_cancel_network_state", state);
            StatsLogger.record("path_toastshow", map);
        }
        InAppMessageManager.getInstance().clearToolbar();
        PresentationHelper.getInstance().reportClosed(this.toast.getId());
        PresentationHelper.getInstance().saveData();
    }
}
