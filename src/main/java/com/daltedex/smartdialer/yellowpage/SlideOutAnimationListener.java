/*
 * Listener for the full caller window's slide-out animation. The view is disabled when the
 * animation starts, so it ignores taps. When the animation ends, the view is removed from the
 * WindowManager and the static fullWindowView reference is cleared.
 */
package com.daltedex.smartdialer.yellowpage;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class SlideOutAnimationListener implements AnimationListener
{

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
        CallerIdWindowHelper.fullWindowView = null;
    }

    SlideOutAnimationListener(SlideOutDismisser panel)
    {
        super();
        this.owner = panel;
    }

    private final SlideOutDismisser owner;
}
