package com.daltedex.smartdialer.voip.c2c;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the middle part of the call info once it has faded for the keypad. INVISIBLE rather than
 * GONE, so the view keeps its space in the layout.
 */
class HideMiddleAnimListener implements Animation.AnimationListener {
    final VoipOutgoingActivity activity;
    final View view;

    HideMiddleAnimListener(VoipOutgoingActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
