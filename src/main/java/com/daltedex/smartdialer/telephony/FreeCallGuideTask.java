/*
 * Pipeline step that shows the free-call guide at most once per task instance, posting the UI work
 * to the main handler. It applies only when bit 0x800 of the owner's callFlags is set.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.commercial.CommercialDialog;
import com.daltedex.smartdialer.thread.PipelineTask;

class FreeCallGuideTask extends PipelineTask {

    final CallDialer owner;
    CommercialDialog bannerView;

    boolean shown = false;

    View.OnClickListener clickListener = new FreeCallGuideClickListener(this);

    FreeCallGuideTask(CallDialer dialer) {
        owner = dialer;
        bannerView = new CommercialDialog(owner.context);
    }

    @Override
    public void execute() {
        if (shown)
            return;

        // Set before posting, so a repeated execute returns early even before the dialog appears.
        shown = true;
        AppContext2.getInstance().getMainHandler().post(new FreeCallGuideRunnable(this));
    }

    @Override
    protected boolean shouldRun() {
        // 0x800 equals 2048, so this checks that exactly that bit is set.
        boolean valid = (owner.callFlags & 0x800) == 2048;
        return valid;
    }
}
