/*
 * Drives the dialog's auto-confirm countdown: each tick rewrites a label as the SIM text over the
 * remaining whole seconds, and the finish shows zero and clicks the confirm view. timerFinished is
 * false while ticking and true at the end; dismiss reads it to decide whether to cancel.
 */
package com.daltedex.smartdialer.telephony.commercial;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;

class CommercialCountDownTimer extends CountDownTimer {
    final CommercialDialog owner;
    final TextView countDownView;
    final String simLabel;
    final View confirmView;

    CommercialCountDownTimer(CommercialDialog owner, long millisInFuture, long countDownInterval, TextView countDownView, String simLabel, View confirmView) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.countDownView = countDownView;
        this.simLabel = simLabel;
        this.confirmView = confirmView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds are truncated by integer division, e.g. 3950 ms left shows 3.
        countDownView.setText(
                owner.buildSpannedText(simLabel, owner.context.getString(R.string.single_sim_count_down,
                        (millisUntilFinished / 1000)), 0));
        owner.timerFinished = false;
    }

    @Override
    public void onFinish() {
        countDownView.setText(
                owner.buildSpannedText(simLabel, owner.context.getString(R.string.single_sim_count_down, 0), 0));
        confirmView.performClick();
        owner.timerFinished = true;
    }
}
