/*
 * Listener for the toast window's slide-out animation. The view is disabled as soon as the
 * animation starts, so it ignores taps. When the animation ends, the view is removed from the
 * WindowManager and the static toastWindowView reference is cleared, so it no longer points at a
 * detached view.
 */
package com.daltedex.smartdialer.yellowpage;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class FadeOutAnimationListener implements AnimationListener {

    @Override
    public void onAnimationStart(Animation animation)
    {
        owner.view.setEnabled(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        owner.windowManager.removeView(owner.view);
        CallerIdWindowHelper.toastWindowView = null;
    }

    FadeOutAnimationListener(FadeOutDismisser panel)
    {
        super();
        this.owner = panel;
    }

    private final FadeOutDismisser owner;
}
