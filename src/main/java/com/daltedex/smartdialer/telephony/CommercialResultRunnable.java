/*
 * Main-thread continuation of CommercialRequestThread. It resolves the flags that thread just
 * updated into an action and drives the owning DualSimStateTask. SKIP advances the task. NO_CARD
 * either advances immediately or defers next() to CommercialViewCallback until a dialog is
 * dismissed. Any other action shows the fetched card, reports its impression and binds all click
 * targets to the owner's listener.
 */
package com.daltedex.smartdialer.telephony;

import com.daltedex.common.R;
import com.daltedex.smartdialer.voip.C2CCallDialogs;

class CommercialResultRunnable implements Runnable {
    final CommercialRequestThread thread;

    CommercialResultRunnable(CommercialRequestThread requestThread) {
        thread = requestThread;
    }

    @Override
    public void run() {
        int action = CommercialStep.resolve(thread.owner.parentState.flags);
        if (action == CommercialStep.SKIP) {
            thread.owner.next();
        } else if (action == CommercialStep.NO_CARD) {
            // Same 0x40 rule as the load path: clear means register without a listener and advance
            // now; set means advance only on dismissal.
            boolean msimOnly = (thread.owner.parentState.callFlags & 0x40) != 0;
            if (!msimOnly) {
                thread.owner.parentState.registerVoipReceiver(null);
                thread.owner.next();
            } else {
                C2CCallDialogs.DialogDismissListener listener = new CommercialViewCallback(this);
                thread.owner.parentState.registerVoipReceiver(listener);
            }
        } else {
            thread.owner.cardAd.show(thread.owner.parentState.displayName, thread.owner.parentState.phoneNumber,
                    thread.owner.card, thread.owner.parentState.callType, thread.owner.parentState.flags);
            // The impression is reported right after show, so here it is tied to a card that was
            // actually displayed.
            thread.owner.cardProvider.reportImpression(thread.owner.card);
            thread.owner.cardAd.getCommercialView().setOnClickListener(thread.owner.clickListener);
            thread.owner.cardAd.getSim1Button().setOnClickListener(thread.owner.clickListener);
            thread.owner.cardAd.getSim2Button().setOnClickListener(thread.owner.clickListener);
            thread.owner.cardAd.getCancelView().setOnClickListener(thread.owner.clickListener);
            thread.owner.cardAd.getCommercialView().findViewById(R.id.logo_text).setOnClickListener(thread.owner.clickListener);
            thread.owner.cardAd.getCommercialView().findViewById(R.id.title).setOnClickListener(thread.owner.clickListener);
            thread.owner.cardAd.getCommercialView().findViewById(R.id.description).setOnClickListener(thread.owner.clickListener);
            thread.owner.cardAd.getCommercialView().findViewById(R.id.click).setOnClickListener(thread.owner.clickListener);
        }
    }
}
