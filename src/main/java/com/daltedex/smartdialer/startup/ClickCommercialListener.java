/*
 * Click handler for the startup commercial view. It reads the data now set on the activity's
 * commercial view, acts on its first ad, and then always records a click_commercial stat.
 */
package com.daltedex.smartdialer.startup;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.touchlife.http.HttpFetcher;
import com.daltedex.smartdialer.voip.disconnect.CommercialData;
import com.daltedex.smartdialer.voip.disconnect.DisconnectAdController;

class ClickCommercialListener implements View.OnClickListener {
    final StartupCommercialActivity activity;
    final DisconnectAdController controller;

    ClickCommercialListener(StartupCommercialActivity activity1, DisconnectAdController controller1) {
        activity = activity1;
        controller = controller1;
    }

    @Override
    public void onClick(View v) {
        CommercialData data = activity.commercialView.getCommercialData();
        // When the first ad's ec flag is set, a display report of type "1" is sent and the
        // controller handles the click. Otherwise only that ad's clkUrl is fetched. Null data
        // skips both.
        if (data != null && data.ads[0].ec) {
            activity.reportDisplay("1");
            controller.handleClick("path_startup_commercial");
        } else if (data != null) {
            HttpFetcher.fetch(data.ads[0].clkUrl);
        }
        StatsLogger.record("path_start_up", "click_commercial", 1);
    }
}
