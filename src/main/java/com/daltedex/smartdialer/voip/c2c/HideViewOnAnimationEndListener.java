/*
 * Animation listener that hides a given view once the animation ends; it does nothing at animation
 * start or on a repeat.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.view.View;
import android.view.animation.Animation;

class HideViewOnAnimationEndListener implements Animation.AnimationListener
{
    final VoipOutgoingMockActivity activity;
    final View view;

    HideViewOnAnimationEndListener(VoipOutgoingMockActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE, not GONE, keeps the view's space in the layout, so nearby views do not move.
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
