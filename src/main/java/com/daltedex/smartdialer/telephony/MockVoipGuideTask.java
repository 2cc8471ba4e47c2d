/*
 * Pipeline step that shows the mock VoIP guide dialog on the main thread, at most once per
 * instance, and only when the owning CallDialer reports the call as restricted.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.commercial.CommercialDialog;
import com.daltedex.smartdialer.thread.PipelineTask;

class MockVoipGuideTask extends PipelineTask {

    final CallDialer owner;
    CommercialDialog bannerView;

    boolean shown = false;

    View.OnClickListener clickListener = new MockVoipClickListener(this);

    MockVoipGuideTask(CallDialer dialer) {
        owner = dialer;
        bannerView = new CommercialDialog(owner.context);
    }

    @Override
    public void execute() {
        if (shown)
            return;

        // Set before posting, so a second execute on the same instance returns early even if the
        // dialog has not appeared yet.
        shown = true;
        AppContext2.getInstance().getMainHandler().post(new MockVoipGuideRunnable(this));
    }

    @Override
    protected boolean shouldRun() {
        // Applies only while owner.isRestricted() returns true.
        boolean valid = owner.isRestricted();
        return valid;
    }
}
