/*
 * Fetches an ad on a background thread for the flow's number and location, and stores it in the
 * shared flow. It hands display to the main handler unless the delayed fallback already claimed
 * the adRequested flag.
 */
package com.daltedex.smartdialer.telephony;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager.LocationInfo2;

class AdRequestThread extends Thread {
    final CommercialCallFlow flow;
    final LocationInfo2 adInfo;

    AdRequestThread(CommercialCallFlow flow, LocationInfo2 info) {
        this.flow = flow;
        adInfo = info;
    }

    @Override
    public void run() {
        flow.commercialData = flow.commercialHelper.fetchAd(flow.callMaker.phoneNumber, adInfo, flow.callMaker.dialStyle);
        StatsLogger.logEvent("path_text_commercial", "request_commercial", 1);
        // Bit 1 of the call flags marks that an ad arrived; those flags are what
        // CommercialStep.resolve reads later.
        if (flow.commercialData != null) {
            flow.callMaker.flags |= 1L;
        } else {
            flow.callMaker.flags |= 0L;
        }

        if (!flow.adRequested) {
            flow.adRequested = true;
            AppContext2.getInstance().getHandler().post(new AdResultRunnable(this));
        }
    }
}
