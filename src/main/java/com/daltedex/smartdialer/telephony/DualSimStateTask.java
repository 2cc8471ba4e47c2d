/*
 * Pipeline step that settles which SIM slot the shared CallDialer's call should use and records
 * the outcome as bits in parentState.flags. When a SIM is ready or callSlot already fits, it sets
 * 0x4000 and calls next(). Otherwise it sets the 0x2000 and 0x40000 bits as needed, starts a
 * CommercialRequestThread and posts a CommercialLoadRunnable, without calling next() itself.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.commercial.AdResponse;
import com.daltedex.smartdialer.telephony.commercial.CommercialAdManager;
import com.daltedex.smartdialer.telephony.commercial.CommercialDialog;
import com.daltedex.smartdialer.thread.PipelineTask;
import com.daltedex.smartdialer.tools.SwipeActionHelper;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;

class DualSimStateTask extends PipelineTask {

    final CallDialer parentState;

    CommercialAdManager cardProvider = new CommercialAdManager();
    CommercialDialog cardAd;
    AdResponse card = null;
    boolean ready = false;
    View.OnClickListener clickListener;

    /**
     * parentState must be assigned first because cardAd is built from the dialer's context.
     */
    DualSimStateTask(CallDialer callDialer) {
        parentState = callDialer;
        cardAd = new CommercialDialog(parentState.context);
        clickListener = new DialOptionClickListener(DualSimStateTask.this);
    }

    @Override
    public void execute() {

        int slot = DualSimManager.getInstance().getReadySim();

        boolean slotReady = (slot == 1 || slot == 2);

        do {
        if (slotReady) {

            // Both branches leave callSlot equal to the ready slot; for example, a ready slot 2
            // replaces a callSlot of 0, 1 or 3.
            if ((!(parentState.callSlot != 0 && parentState.callSlot != 3) ) ) {
                if (parentState.callSlot != slot)
                    parentState.callSlot = slot;
            } else {
                parentState.callSlot = slot;
            }
            parentState.flags |= 0x4000L;

            next();
            // break leaves the do-while(false), skipping every slot-choice step below.
            break;
        }

        // With no ready SIM, a callType of 1 or 2 is accepted only when callSlot equals it; any
        // other callType accepts a callSlot of 1 or 2.
        if ((parentState.callType == 1 || parentState.callType == 2)) {
            if (parentState.callSlot == parentState.callType) {
                parentState.flags |= 0x4000L;

                next();
                break;
            }
        } else if (parentState.callSlot == 1 || parentState.callSlot == 2) {

            parentState.flags |= 0x4000L;

            next();
            break;
        }

        parentState.isHidden = false;

        // Example: callType 1, callSlot 0 and dialMode 0 make isHidden true, so bit 0x2000 is
        // added; only the hidden case adds a bit.
        if (parentState.callType != 0 && parentState.callType != parentState.callSlot
                && parentState.dialMode == 0)
            parentState.isHidden = true;

        if (parentState.isHidden)
            parentState.flags |= 0x2000L;
        else
            parentState.flags |= 0L;

        SwipeActionHelper helper = new SwipeActionHelper();

        String clickAction = helper.getClickAction();
        boolean confirmToCall = "confirm_to_call".equals(clickAction);
        // The confirm-to-call bit 0x40000 is added only when the click action is "confirm_to_call"
        // and bit 0x8000 is already set on the dialer.
        boolean isFeeLeftEnough = (parentState.flags & 0x8000L) == 0x8000L;

        if (confirmToCall && isFeeLeftEnough) {
            parentState.flags |= 0x40000L;
        } else {
            parentState.flags |= 0L;
        }


        WebSearchLocateManager.LocationInfo2 locinfo = WebSearchLocateManager.getInstance().getLocationInfo();
        new CommercialRequestThread(DualSimStateTask.this, locinfo).start();

        // The load runnable runs on the main handler 200 ms after the request thread starts, and
        // isMuted is set right after posting.
        AppContext2.getInst().getMainHandler().postDelayed(new CommercialLoadRunnable(this), 200);
        parentState.isMuted = true;

        } while (false);
    }

}
