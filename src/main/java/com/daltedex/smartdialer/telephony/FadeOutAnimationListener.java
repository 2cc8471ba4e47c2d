/*
 * Animation callback that hides the given image when its animation ends. INVISIBLE keeps the
 * view's layout space, so surrounding views do not shift. Start and repeat events are ignored.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class FadeOutAnimationListener implements Animation.AnimationListener {
    final NormalCallDisconnet activity;
    final ImageView imageView;

    FadeOutAnimationListener(NormalCallDisconnet disconnect, ImageView visibility) {
        activity = disconnect;
        imageView = visibility;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        imageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
