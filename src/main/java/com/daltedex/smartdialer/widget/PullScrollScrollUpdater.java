/*
 * Lets a ValueAnimator drive scrolling: each animated value becomes the content view's vertical
 * scroll position, with horizontal scroll kept at zero.
 */
package com.daltedex.smartdialer.widget;

import android.animation.ValueAnimator;

class PullScrollScrollUpdater implements ValueAnimator.AnimatorUpdateListener
{
    final PullScrollLayout layout;

    PullScrollScrollUpdater(PullScrollLayout pullScrollLayout)
    {
        layout = pullScrollLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        layout.contentView.scrollTo(0, (Integer) animation.getAnimatedValue());
    }
}
