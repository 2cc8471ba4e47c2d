/*
 * Handles the confirm button of the market update dialog built by
 * PopupUtils.showMarketUpdateDialog. It removes the window held in the shared
 * PopupUtils.updateDialogLayout field, reports the presentation outcome and logs a statistic. It
 * then raises update flags in preferences, notifies observers and shows a download hint toast. The
 * caller's params map comes in already holding feature_id and package_name, so the logged record
 * carries them.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.inappmessage.PresentationHelper;
import com.daltedex.smartdialer.model.ModelEvents;
import com.daltedex.smartdialer.model.AppContext2;

import java.util.Map;

final class MarketUpdateClickListener implements View.OnClickListener{

    final WindowManager windowManager;
    final String updateType;
    final String featureId;
    final Map params;
    final Context context;

    MarketUpdateClickListener(WindowManager windowManager, String updateType, String featureId, Map params, Context context) {
        this.windowManager = windowManager;
        this.updateType = updateType;
        this.featureId = featureId;
        this.params = params;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // removeView throws when the view is not attached, for example if the dialog was already
        // dismissed; those exceptions are ignored so the cleanup below still runs.
        try {
            windowManager.removeView(PopupUtils.updateDialogLayout);
        } catch (IllegalArgumentException e) {
        } catch (IllegalStateException e) {
        }
        PopupUtils.updateDialogLayout = null;
        if (PresentationHelper.isInitialized()) {
            // A non-empty update type reports the full shown, clicked and cleaned sequence; an
            // empty one reports only a confirmed action.
            if (!TextUtils.isEmpty(updateType)) {
                PresentationHelper.getInstance().reportShown(featureId);
                PresentationHelper.getInstance().reportClicked(featureId);
                PresentationHelper.getInstance().reportCleaned(featureId);
            } else {
                PresentationHelper.getInstance().reportActionConfirmed(featureId);
            }
            PresentationHelper.getInstance().saveData();
        }
        // This writes into the same map object the dialog's market and close listeners were given,
        // so the key remains in it for their records too.
        params.put("click_type", "normal");
        StatsLogger.record("dialer_path_market_update", params);
        PrefUtil.setKey("need_update_super_dialer_container",true);
        PrefUtil.setKey("dialer_personal_center_show_point", true);
        PrefUtil.setKey("app_updater_menu", true);
        PrefUtil.setKey("app_updater_setting", true);
        AppContext2.getInstance().notifyObservers(new ModelEvents.CommandResult(1536));
        ToastUtil.show(context, context.getString(R.string.preinstall_download_hint), 1000);
    }
}
