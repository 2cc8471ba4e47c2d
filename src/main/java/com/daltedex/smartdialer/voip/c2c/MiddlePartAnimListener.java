package com.daltedex.smartdialer.voip.c2c;

import android.view.View;
import android.view.animation.Animation;

/**
 * The ad takes the screen: the middle part of the call info stays hidden once it has faded.
 */
class MiddlePartAnimListener implements Animation.AnimationListener {
    final VoipOutgoingActivity activity;

    MiddlePartAnimListener(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (activity.callInfoLayout != null && activity.commercialShown) {
            activity.callInfoLayout.getMiddlePart().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
