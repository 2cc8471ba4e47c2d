package com.daltedex.smartdialer.voip.c2c;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades the callback buttons in once they are laid out, and lets the hangup button work.
 */
class ShowCallbackUiRunnable implements Runnable {
    final VoipOutgoingActivity activity;

    ShowCallbackUiRunnable(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.callbackActions == null) {
            return;
        }
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(400);
        activity.callbackActions.startAnimation(anim);
        activity.hangupButton.setEnabled(true);
    }
}
