package com.daltedex.smartdialer.assist;

import android.view.View;
import android.view.animation.Animation;

/**
 * Tip 2 has shone: it makes way for tip 3.
 */
class Tip2AnimationEndListener implements Animation.AnimationListener {

    final TakeOverGuideActivity activity;
    final View tipContainer;

    Tip2AnimationEndListener(TakeOverGuideActivity activity, View tipContainer) {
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
        activity.playTip3Animation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
