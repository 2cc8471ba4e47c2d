package com.daltedex.smartdialer.assist;

import android.view.View;
import android.view.animation.Animation;

/**
 * Tip 1 has shone: it makes way for tip 2.
 */
class Tip1AnimationEndListener implements Animation.AnimationListener {

    final TakeOverGuideActivity activity;
    final View tipContainer;

    Tip1AnimationEndListener(TakeOverGuideActivity activity, View tipContainer) {
        this.activity = activity;
        this.tipContainer = tipContainer;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (activity.isFinishing()) {
            return;
        }
        tipContainer.setVisibility(View.GONE);
        activity.playTip2Animation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
