/*
 * Middle link of the step-two chain: when the fade started by StartTranslateAnimationRunnable
 * ends, it reveals the slide and mask views. It then starts the supplied slide animation on the
 * slide view and a matching shift on the mask.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.daltedex.smartdialer.utils.AnimationUtil;

class ChainedTranslateAnimationListener extends AnimationUtil.SimpleAnimationListener {
    private final StartTranslateAnimationRunnable owner;
    /**
     * The slide animation built by the runnable; its own TranslateAnimationEndListener reveals the
     * result view and confirm button once it and its repeat finish.
     */
    private TranslateAnimation animation;

    ChainedTranslateAnimationListener(StartTranslateAnimationRunnable owner, TranslateAnimation animation) {
        super();
        this.owner = owner;
        this.animation = animation;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        owner.owner.slideMaskView.setVisibility(View.VISIBLE);
        owner.owner.slideView.setVisibility(View.VISIBLE);
        owner.owner.slideView.startAnimation(this.animation);
        // Shifts the mask by its own full height in positive y over 2000 ms, one pass of the slide
        // animation, and fillAfter keeps it at that end position.
        TranslateAnimation aUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        aUp.setDuration(2000);
        aUp.setFillAfter(true);
        owner.owner.slideMaskView.startAnimation(aUp);
    }
}
