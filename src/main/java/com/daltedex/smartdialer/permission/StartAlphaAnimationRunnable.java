/*
 * Starts step one of the MiuiPermissionGuide animation. It shows the step text, hint, icon and
 * highlight, then fades three of them in and back out, after which AlphaAnimationEndListener hides
 * all four.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class StartAlphaAnimationRunnable implements Runnable {
    final MiuiPermissionGuide owner;

    StartAlphaAnimationRunnable(MiuiPermissionGuide owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.stepText.setVisibility(View.VISIBLE);
        owner.stepHintText.setVisibility(View.VISIBLE);
        owner.stepOneIcon.setVisibility(View.VISIBLE);
        owner.stepOneHighlight.setVisibility(View.VISIBLE);
        // One 1000 ms pass from transparent to opaque, then one reversed repeat back to
        // transparent, about 2000 ms in all.
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(1000);
        aa.setRepeatMode(Animation.REVERSE);
        aa.setRepeatCount(1);
        aa.setAnimationListener(new AlphaAnimationEndListener(this));
        // One animation object drives all three views; the hint text is shown but not animated.
        owner.stepText.startAnimation(aa);
        owner.stepOneIcon.startAnimation(aa);
        owner.stepOneHighlight.startAnimation(aa);
    }
}
