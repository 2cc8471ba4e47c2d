/*
 * Writes each animated integer into the view's top margin and requests layout so the move shows.
 * The view's layout params must be RelativeLayout.LayoutParams, since they are cast directly.
 */
package com.daltedex.smartdialer.inappmessage;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

class TopMarginAnimatorListener implements ValueAnimator.AnimatorUpdateListener
{
    final InAppMessageManager manager;
    final View view;

    TopMarginAnimatorListener(InAppMessageManager messageManager, View viewToAnimate) {
        manager = messageManager;
        view = viewToAnimate;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin = value;
        view.requestLayout();
    }
}
