/*
 * Competes with CommercialRequestThread over the owner's ready flag: whichever runs first while it
 * is false claims it, so the later one does nothing. The winner resolves the shared flags into an
 * action. SKIP advances the task, NO_CARD advances now or waits for a dialog dismissal, and
 * anything else shows the card ad with its click targets wired.
 */
package com.daltedex.smartdialer.telephony;

import com.daltedex.common.R;
import com.daltedex.smartdialer.voip.C2CCallDialogs;

class CommercialLoadRunnable implements Runnable {
    final DualSimStateTask owner;

    CommercialLoadRunnable(DualSimStateTask task) {
        owner = task;
    }

    @Override
    public void run() {
        if (!owner.ready) {
            owner.ready = true;
            owner.parentState.flags |= 0L;
            int action = CommercialStep.resolve(owner.parentState.flags);
            if (action == CommercialStep.SKIP) {
                owner.next();
            } else if (action == CommercialStep.NO_CARD) {
                // Bit 0x40 of callFlags decides whether to wait. When it is clear, the receiver is
                // registered without a listener and the task moves on at once; when it is set,
                // next() runs only after CommercialLoadCallback sees the dialog dismissed.
                boolean msimOnly = (owner.parentState.callFlags & 0x40) != 0;
                if (!msimOnly) {
                    owner.parentState.registerVoipReceiver(null);
                    owner.next();
                } else {
                    C2CCallDialogs.DialogDismissListener listener = new CommercialLoadCallback(this);
                    owner.parentState.registerVoipReceiver(listener);
                }
            } else {
                // This path shows the card without reporting an impression. Every listed view
                // routes to the owner's single click listener: the commercial view, both SIM
                // buttons, the cancel view, and four children of the commercial.
                owner.cardAd.show(owner.parentState.displayName, owner.parentState.phoneNumber, owner.card, owner.parentState.callType, owner.parentState.flags);
                owner.cardAd.getCommercialView().setOnClickListener(owner.clickListener);
                owner.cardAd.getSim1Button().setOnClickListener(owner.clickListener);
                owner.cardAd.getSim2Button().setOnClickListener(owner.clickListener);
                owner.cardAd.getCancelView().setOnClickListener(owner.clickListener);
                owner.cardAd.getCommercialView().findViewById(R.id.logo_text).setOnClickListener(owner.clickListener);
                owner.cardAd.getCommercialView().findViewById(R.id.description).setOnClickListener(owner.clickListener);
                owner.cardAd.getCommercialView().findViewById(R.id.title).setOnClickListener(owner.clickListener);
                owner.cardAd.getCommercialView().findViewById(R.id.click).setOnClickListener(owner.clickListener);
            }
        }
    }
}
