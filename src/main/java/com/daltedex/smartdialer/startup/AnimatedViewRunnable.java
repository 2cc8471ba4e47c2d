/*
 * Runnable that, when run, tells the owning StartupGuideTask to align the coin to the slogan and
 * then to start animations on the stored view.
 */
package com.daltedex.smartdialer.startup;

import android.view.View;

class AnimatedViewRunnable implements Runnable {
    final LandingPageActivity.StartupGuideTask owner;
    final View view;

    AnimatedViewRunnable(LandingPageActivity.StartupGuideTask startupGuideTask, View animatedView) {
        owner = startupGuideTask;
        view = animatedView;
    }

    @Override
    public void run() {
        owner.alignCoinToSlogan();
        owner.startAnimations(view);
    }
}
