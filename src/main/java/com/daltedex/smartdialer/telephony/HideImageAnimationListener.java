/*
 * Animation callback that sets the held image to INVISIBLE once the animation completes. The view
 * stays in the layout at its size, and the start and repeat callbacks do nothing.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class HideImageAnimationListener implements Animation.AnimationListener {
    final NormalCallDisconnet activity;
    final ImageView imageViewHolder;

    HideImageAnimationListener(NormalCallDisconnet disconnect, ImageView iV) {
        activity = disconnect;
        imageViewHolder = iV;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        imageViewHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
