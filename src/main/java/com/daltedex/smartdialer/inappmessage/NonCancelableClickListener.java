/*
 * Handles a tap on a non-cancelable message. It reports the message clicked and cleaned, runs the
 * action at once and logs the network state for app-update messages. It then schedules the
 * layout's removal 500 ms later and saves.
 */
package com.daltedex.smartdialer.inappmessage;

import android.view.View;
import android.widget.LinearLayout;

import com.daltedex.presentation.service.toast.ToolbarToast;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

final class NonCancelableClickListener implements View.OnClickListener {
    final ToolbarToast toast;
    final InAppMessageViews.ActionListener listener;
    final LinearLayout layout;

    NonCancelableClickListener(ToolbarToast toastParam, InAppMessageViews.ActionListener actionListener, LinearLayout linearLayout) {
        this.toast = toastParam;
        this.listener = actionListener;
        this.layout = linearLayout;
    }

    @Override
    public void onClick(final View v) {
        // Until PresentationHelper is initialized nothing happens, not even the action.
        if (!PresentationHelper.isInitialized())
            return;
        PresentationHelper.getInstance().reportClicked(this.toast.getId());
        PresentationHelper.getInstance().reportCleaned(this.toast.getId());
        // Unlike ToastClickListener, the action runs here, before the view is removed.
        this.listener.onAction();
        if ("in_app_app_update".equals(this.toast.getTag())) {
            Map<String, Object> map = new HashMap<String, Object>();
            String state = NetworkUtil.getNetworkType().toString();
            map.put("inapp_app_update_click_network_state", state);
            StatsLogger.record("path_toastshow", map);
        }
        // Removal is posted to the app handler after 500 ms rather than done now.
        // NonCancelableRemovalTask reaches the layout through this listener.
        AppContext2.getInstance().getHandler().postDelayed(new NonCancelableRemovalTask(this), 500L);
        PresentationHelper.getInstance().saveData();
    }
}
