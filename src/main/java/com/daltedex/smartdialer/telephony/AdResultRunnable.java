/*
 * Runs on the main handler after an ad fetch finishes. From the resolved commercial step it either
 * skips the dialog, goes straight to a VoIP dial, or shows the commercial dialog with the fetched
 * ad and wires its buttons to the flow's shared click listener.
 */
package com.daltedex.smartdialer.telephony;

import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.voip.C2CCallDialogs.DialogDismissListener;

class AdResultRunnable implements Runnable {

    final AdRequestThread requestThread;

    AdResultRunnable(AdRequestThread thread) {
        this.requestThread = thread;
    }

    @Override
    public void run() {
        // By the time this runs, flags already include bit 1 if the fetch returned an ad, because
        // the thread sets it before posting this runnable.
        int mCallState = CommercialStep.resolve(requestThread.flow.callMaker.flags);
        if (mCallState == CommercialStep.SKIP) {
            requestThread.flow.next();
        } else if (mCallState == CommercialStep.NO_CARD
                && !CommercialDataManagerImpl.getInstance().isAdReady(36)) {
            // callFlags bit 0x40 decides when the flow ends: without it the flow aborts right
            // after the dial starts; with it, abort waits for the dial dialog to be dismissed.
            final boolean shouldShowDeskTopAlertEnd = (requestThread.flow.callMaker.callFlags & 0x40) != 0;
            if (!shouldShowDeskTopAlertEnd) {
                requestThread.flow.callMaker.startVoipDial(null);
                requestThread.flow.abort();
            } else {
                DialogDismissListener dialCallback = new DialCallbackAfterVoip(this);
                requestThread.flow.callMaker.startVoipDial(dialCallback);
            }
        } else {
            requestThread.flow.commercialView.show(requestThread.flow.callMaker.displayName, requestThread.flow.callMaker.phoneNumber, requestThread.flow.commercialData, 0, requestThread.flow.callMaker.flags);
            // Every clickable view gets the same listener, which dispatches on the view id.
            requestThread.flow.commercialHelper.reportImpression(requestThread.flow.commercialData);
            requestThread.flow.commercialView.getCommercialView().setOnClickListener(requestThread.flow.clickListener);
            requestThread.flow.commercialView.getSim1Button().setOnClickListener(requestThread.flow.clickListener);
            requestThread.flow.commercialView.getFreeCallView().setOnClickListener(requestThread.flow.clickListener);
            requestThread.flow.commercialView.getSingleSimButton().setOnClickListener(requestThread.flow.clickListener);
            requestThread.flow.commercialView.getCancelView().setOnClickListener(requestThread.flow.clickListener);
            requestThread.flow.commercialView.getCheckboxView().setOnClickListener(requestThread.flow.clickListener);
            requestThread.flow.commercialView.getOverseaHintView().setOnClickListener(requestThread.flow.clickListener);
        }
    }
}
