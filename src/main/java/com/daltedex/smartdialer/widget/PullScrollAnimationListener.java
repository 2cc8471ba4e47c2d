/*
 * Tells the pull-scroll layout through onAnimationFinished when an animation ends. Start and
 * repeat events do nothing.
 */
package com.daltedex.smartdialer.widget;

import android.view.animation.Animation;

class PullScrollAnimationListener implements Animation.AnimationListener{

    /**
     * The layout whose finish callback runs for every animation this listener is attached to.
     */
    final PullScrollLayout layout;

    PullScrollAnimationListener(PullScrollLayout pullScrollLayout)
    {
        layout = pullScrollLayout;
    }

    @Override
    public void onAnimationEnd(Animation arg0)
    {
        layout.onAnimationFinished();
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

}
