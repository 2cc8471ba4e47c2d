/*
 * Starts step two of the MiuiPermissionGuide animation as a chain. The step text and hint fade in,
 * ChainedTranslateAnimationListener then slides the slide view, and TranslateAnimationEndListener
 * finally shows the result view and confirm button.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.daltedex.common.R;

class StartTranslateAnimationRunnable implements Runnable {
    final MiuiPermissionGuide owner;

    StartTranslateAnimationRunnable(MiuiPermissionGuide owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Moves down by the view's own height over 2000 ms, and the reversed repeat brings it
        // back, about 4000 ms overall; it is only built here and is started when the fade ends.
        TranslateAnimation aDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        aDown.setDuration(2000);
        aDown.setRepeatMode(Animation.REVERSE);
        aDown.setRepeatCount(1);
        aDown.setAnimationListener(new TranslateAnimationEndListener(this));
        owner.stepText.setVisibility(View.VISIBLE);
        owner.stepHintText.setVisibility(View.VISIBLE);
        // Set before the fade starts, so the step-two title is what fades in.
        owner.stepText.setText(R.string.miui_background_protect_step_two);
        AlphaAnimation af = new AlphaAnimation(0.0f, 1.0f);
        af.setDuration(1000);
        af.setAnimationListener(new ChainedTranslateAnimationListener(this, aDown));
        owner.stepText.startAnimation(af);
        owner.stepHintText.startAnimation(af);
    }
}
