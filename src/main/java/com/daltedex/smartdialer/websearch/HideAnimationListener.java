/*
 * Removes the fragment's progress bar from the layout once the animation it listens to ends. Start
 * and repeat events are ignored, so the bar is hidden only after the animation has finished
 * playing.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener of progress bar dismiss event.
 *
 * @see Animation.AnimationListener
 */
class HideAnimationListener implements Animation.AnimationListener {
    final WebSearchFragment fragment;

    HideAnimationListener(WebSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
