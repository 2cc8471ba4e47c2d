/*
 * Starts the animation of the drawable it was given when run; the drawable must be an
 * AnimationDrawable, or the cast throws.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

class StartAnimationRunnable implements Runnable {
    final private SMSBlockSlide slide;
    final private Drawable drawable;

    StartAnimationRunnable(SMSBlockSlide smsBlockSlide, Drawable drawableRight) {
        slide = smsBlockSlide;
        drawable = drawableRight;
    }

    @Override
    public void run() {
        ((AnimationDrawable) (drawable)).start();
    }
}
