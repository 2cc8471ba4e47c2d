/*
 * Last link of the step-two chain: when the slide animation ends, after its reversed repeat, it
 * shows the guide's result view and confirm button, reached through the runnable's owner.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;
import android.view.animation.Animation;

import com.daltedex.smartdialer.utils.AnimationUtil;

class TranslateAnimationEndListener extends AnimationUtil.SimpleAnimationListener {
    private final StartTranslateAnimationRunnable owner;

    TranslateAnimationEndListener(StartTranslateAnimationRunnable owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        owner.owner.resultView.setVisibility(View.VISIBLE);
        owner.owner.confirmButton.setVisibility(View.VISIBLE);
    }
}
