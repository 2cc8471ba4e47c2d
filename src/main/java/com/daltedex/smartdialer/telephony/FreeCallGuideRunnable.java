/*
 * Runs on the main thread after FreeCallGuideTask posts it. It shows the task's CommercialDialog
 * for the owner's name and number and wires the free-call, single-SIM and cancel views to the
 * task's shared click listener.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.common.R;

class FreeCallGuideRunnable implements Runnable {

    final FreeCallGuideTask task;

    FreeCallGuideRunnable(FreeCallGuideTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Bit 0x100000 is set in the owner's flags before show() so that the dialog receives it;
        // the bit stays set on the owner afterwards.
        task.owner.flags |= 0x100000L;
        task.bannerView.show(task.owner.displayName, task.owner.phoneNumber, null, 0, task.owner.flags);
        task.bannerView.getFreeCallView().setOnClickListener(task.clickListener);
        // Only the single-SIM button is made visible, clickable and enabled, and both per-SIM
        // buttons are hidden.
        task.bannerView.getSingleSimButton().setVisibility(View.VISIBLE);
        task.bannerView.getSingleSimButton().setClickable(true);
        task.bannerView.getSingleSimButton().setEnabled(true);
        task.bannerView.getSingleSimButton().setOnClickListener(task.clickListener);
        task.bannerView.getSim1Button().setVisibility(View.GONE);
        task.bannerView.getSim2Button().setVisibility(View.GONE);
        task.bannerView.getCancelView().setOnClickListener(task.clickListener);
        task.bannerView.clearCommercialSetting();
        // With outside taps disabled, the dialog closes only through the listener's free-call or
        // cancel handling.
        task.bannerView.disableOutsideCancel();
        ToastUtil.showToast(task.owner.context, task.owner.context.getResources().getString(R.string.free_call_guide_toast), Toast.LENGTH_LONG);
    }
}
