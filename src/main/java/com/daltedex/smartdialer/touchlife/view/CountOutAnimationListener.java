package com.daltedex.smartdialer.touchlife.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the count has animated out, its container stays hidden.
 */
class CountOutAnimationListener implements Animation.AnimationListener {
    final RedpacketView view;

    CountOutAnimationListener(RedpacketView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.countContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
