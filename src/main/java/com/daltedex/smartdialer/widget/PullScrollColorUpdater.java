/*
 * Drives the pull header from a ValueAnimator. Each frame it sets the header's top margin to the
 * animated value, recolors the content by how far the margin is from the pull height, and requests
 * a new layout.
 */
package com.daltedex.smartdialer.widget;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

class PullScrollColorUpdater implements ValueAnimator.AnimatorUpdateListener
{

    final PullScrollLayout scrollLayout;
    final RelativeLayout.LayoutParams params;

    PullScrollColorUpdater(PullScrollLayout pullScrollLayout, RelativeLayout.LayoutParams layoutParams)
    {
        scrollLayout = pullScrollLayout;
        params = layoutParams;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        params.topMargin = (Integer)animation.getAnimatedValue();
        scrollLayout.contentView.setBackgroundColor(
                                    scrollLayout.computeBackgroundColor( 1.0f - params.topMargin*1.0f/PullScrollLayout.pullHeight));
        // A layout is requested so the changed margin takes effect.
        scrollLayout.pullHeader.requestLayout();
    }

}
