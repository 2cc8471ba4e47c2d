package com.daltedex.smartdialer.oncall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * End of the close animation: the faded main part is taken out of the layout, and the content
 * and shadow, which slid up by its height, go back to their places in the smaller toast.
 */
class AnimationEndListener extends AnimatorListenerAdapter {
    final CallDisplayView view;
    final View mainPart;

    AnimationEndListener(CallDisplayView view, View mainPart) {
        this.view = view;
        this.mainPart = mainPart;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        mainPart.setVisibility(View.GONE);
        view.contentView.setTranslationY(0);
        view.shadowView.setTranslationY(0);
    }
}
