/*
 * Background thread that fetches a card ad for the dialed number, location and dial style, then
 * logs the request and sets bit 1L of the shared flags when a card came back. If it claims the
 * ready flag before CommercialLoadRunnable does, it posts CommercialResultRunnable to the main
 * handler. All view work therefore happens on the main thread.
 */
package com.daltedex.smartdialer.telephony;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;

class CommercialRequestThread extends Thread {
    final DualSimStateTask owner;
    final WebSearchLocateManager.LocationInfo2 request;

    CommercialRequestThread(DualSimStateTask task, WebSearchLocateManager.LocationInfo2 locationInfo) {
        owner = task;
        request = locationInfo;
    }

    @Override
    public void run() {
        owner.card = owner.cardProvider.fetchAd(owner.parentState.phoneNumber, request, owner.parentState.dialStyle);
        StatsLogger.record("path_text_commercial",
                "request_commercial", 1);
        if (owner.card != null) {
            owner.parentState.flags |= 1L;
        } else {
            owner.parentState.flags |= 0L;
        }
        if (!owner.ready) {
            owner.ready = true;
            AppContext2.getInstance().getMainHandler().post(new CommercialResultRunnable(this));
        }

    }
}
