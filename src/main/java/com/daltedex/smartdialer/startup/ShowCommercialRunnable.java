/*
 * Delayed fallback posted by the activity: when it fires, it shows the data captured at posting
 * time unless another path has already shown a commercial.
 */
package com.daltedex.smartdialer.startup;

import com.daltedex.smartdialer.voip.disconnect.CommercialData;

class ShowCommercialRunnable implements Runnable {
    final StartupCommercialActivity activity;
    final CommercialData data;

    ShowCommercialRunnable(StartupCommercialActivity activity1, CommercialData commercialData) {
        activity = activity1;
        data = commercialData;
    }

    @Override
    public void run() {
        if (!activity.commercialShown) {
            activity.showCommercial(data);
        }
    }
}
