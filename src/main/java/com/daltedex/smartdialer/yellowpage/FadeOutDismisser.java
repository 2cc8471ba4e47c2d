/*
 * Closes the caller toast window once marking finishes. After a mark, the panel slides down by its
 * own height while the mask fades from opaque to transparent, both over 500 ms, and
 * FadeOutAnimationListener removes the window when the slide ends. Without a mark, the window is
 * removed at once. In both cases the wrapped listener, if there is one, is then notified.
 */
package com.daltedex.smartdialer.yellowpage;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

final class FadeOutDismisser implements MarkCallerPopup.MarkResultListener {

    FadeOutDismisser(View view, WindowManager windowManager, View slideOutPanel, View toastWindowView, MarkCallerPopup.MarkResultListener callback)
    {
        super();
        this.view = view;
        this.windowManager = windowManager;
        this.panel = slideOutPanel;
        this.maskView = toastWindowView;
        this.callback = callback;
    }

    @Override
    public void onMarkFinished(boolean isMark)
    {
        if (isMark)
        {
            // Y moves from 0 to 1 times the panel's own height, so the panel slides fully out
            // below where it started.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            animation.setDuration(500);
            AnimationListener listener = new FadeOutAnimationListener(this);
            animation.setAnimationListener(listener);
            panel.startAnimation(animation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(500);
            maskView.startAnimation(alphaAnimation);
        }
        else
        {
            windowManager.removeView(view);
            CallerIdWindowHelper.toastWindowView = null;
        }

        if (callback != null)
        {
            callback.onMarkFinished(false);
        }
    }

    final MarkCallerPopup.MarkResultListener callback;

    final View panel;
    final View maskView;
    final View view;

    final WindowManager windowManager;
}
