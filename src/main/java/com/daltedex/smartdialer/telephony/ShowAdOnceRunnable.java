/*
 * Fallback posted 200 ms after the ad fetch starts. If the fetch has not yet claimed adRequested,
 * this claims it and resolves the commercial step itself. It then skips, dials over VoIP, or shows
 * the dialog with commercialData, which is null unless the fetch stored an ad in the meantime.
 */
package com.daltedex.smartdialer.telephony;

import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.voip.C2CCallDialogs.DialogDismissListener;

class ShowAdOnceRunnable implements Runnable {
    final CommercialCallFlow flow;

    ShowAdOnceRunnable(CommercialCallFlow flow) {
        this.flow = flow;
    }

    @Override
    public void run() {
        // Claiming the flag here stops the fetch thread from posting its result for display.
        if (!flow.adRequested) {
            flow.adRequested = true;
            flow.callMaker.flags |= 0L;
            // The resolved step sees bit 1 only if the fetch had already recorded an ad.
            int mCallState = CommercialStep.resolve(flow.callMaker.flags);
            if (mCallState == CommercialStep.SKIP) {
                flow.next();
            } else if (mCallState == CommercialStep.NO_CARD
                    && !CommercialDataManagerImpl.getInstance().isAdReady(36)) {
                // As in AdResultRunnable, callFlags bit 0x40 makes the abort wait for the dial
                // dialog's dismissal through ShowAdOnceCallback.
                final boolean shouldShowDeskTopAlertEnd = (flow.callMaker.callFlags & 0x40) != 0;
                if (!shouldShowDeskTopAlertEnd) {
                    flow.callMaker.startVoipDial(null);
                    flow.abort();
                } else {
                    DialogDismissListener dialCallback = new ShowAdOnceCallback(this);
                    flow.callMaker.startVoipDial(dialCallback);
                }
            } else {
                flow.commercialView.show(flow.callMaker.displayName, flow.callMaker.phoneNumber, flow.commercialData, 0, flow.callMaker.flags);
                flow.commercialHelper.reportImpression(flow.commercialData);
                flow.commercialView.getCommercialView().setOnClickListener(flow.clickListener);
                flow.commercialView.getSim1Button().setOnClickListener(flow.clickListener);
                flow.commercialView.getFreeCallView().setOnClickListener(flow.clickListener);
                flow.commercialView.getSingleSimButton().setOnClickListener(flow.clickListener);
                flow.commercialView.getCancelView().setOnClickListener(flow.clickListener);
                flow.commercialView.getCheckboxView().setOnClickListener(flow.clickListener);
                flow.commercialView.getOverseaHintView().setOnClickListener(flow.clickListener);
            }
        }
    }
}
