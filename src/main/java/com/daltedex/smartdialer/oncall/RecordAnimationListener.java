package com.daltedex.smartdialer.oncall;

import android.view.View;
import android.view.animation.Animation;

/**
 * Once the close icon of the record bar has faded in, it stays and takes clicks.
 */
class RecordAnimationListener implements Animation.AnimationListener {
    final CallDisplayView view;

    RecordAnimationListener(CallDisplayView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.closeIconInRecord.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.closeIconInRecord.setOnClickListener(view.clickListener);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
