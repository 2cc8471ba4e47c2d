/*
 * Drives the commercial step of placing a call. It starts an ad fetch in the background and, 200
 * ms later, a fallback on the main handler. Whichever of the two first sets adRequested shows or
 * skips the dialog, and the click listener later calls next or abort.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.tools.SwipeActionHelper;
import com.daltedex.smartdialer.telephony.commercial.AdResponse;
import com.daltedex.smartdialer.telephony.commercial.CommercialAdManager;
import com.daltedex.smartdialer.telephony.commercial.CommercialDialog;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager.LocationInfo2;

class CommercialCallFlow extends CallDialer.IpSuggestionTask {

    final CallDialer callMaker;

    CommercialDialog commercialView;
    CommercialAdManager commercialHelper = new CommercialAdManager();
    AdResponse commercialData = null;
    /**
     * Set by whichever of the fetch thread or the fallback runnable gets there first; the other
     * then does not display anything.
     */
    boolean adRequested = false;
    View.OnClickListener clickListener = new CommercialClickListener(this);

    CommercialCallFlow(CallDialer callMaker) {
        callMaker.super();
        this.callMaker = callMaker;
        commercialView = new CommercialDialog(this.callMaker.context);
    }

    @Override
    protected boolean shouldRun() {
        // Runs only when callFlags bit 0x400 is clear and the dialer is not muted; for example,
        // callFlags 0x440 masks to 1024 and the task is skipped.
        return (callMaker.callFlags & 0x400) != 1024
                && !callMaker.isMuted;
    }

    @Override
    protected void execute() {
        String action = new SwipeActionHelper().getClickAction();
        boolean isDirectCallClickAction = "confirm_to_call".equals(action);
        boolean isFeeLeftEnough = (callMaker.flags & 0x8000L) == 0x8000L;
        if (isDirectCallClickAction && isFeeLeftEnough) {
            callMaker.flags |= 0x40000L;
        } else {
            callMaker.flags |= 0L;
        }
        LocationInfo2 adInfo = WebSearchLocateManager.getInstance().getLocationInfo();
        new AdRequestThread(this, adInfo).start();
        // Show the dialog without an ad if the request has not answered in time.
        AppContext2.getInstance().getHandler().postDelayed(new ShowAdOnceRunnable(this), 200);
    }
}
