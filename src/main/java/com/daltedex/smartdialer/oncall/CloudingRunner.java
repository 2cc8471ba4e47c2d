package com.daltedex.smartdialer.oncall;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Makes the "looking it up" hint pulse, to show that the online query is running.
 */
class CloudingRunner implements Runnable {
    final CallDisplayView view;

    CloudingRunner(CallDisplayView view) {
        this.view = view;
    }

    @Override
    public void run() {
        AlphaAnimation pulse = new AlphaAnimation(1.0f, 0.3f);
        pulse.setDuration(600);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        view.extraInfoView.startAnimation(pulse);
    }
}
