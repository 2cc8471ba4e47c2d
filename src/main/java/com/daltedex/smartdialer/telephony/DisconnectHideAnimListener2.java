/*
 * Animation listener that hides its ImageView once the animation it is attached to has finished;
 * start and repeat events are ignored.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class DisconnectHideAnimListener2 implements Animation.AnimationListener {
    final NormalCallDisconnet disconnect;
    final ImageView imageView;

    DisconnectHideAnimListener2(NormalCallDisconnet disconnect, ImageView imageView) {
        this.disconnect = disconnect;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Setting INVISIBLE instead of GONE leaves the view's space reserved, so the surrounding
        // layout stays where it is.
        imageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
