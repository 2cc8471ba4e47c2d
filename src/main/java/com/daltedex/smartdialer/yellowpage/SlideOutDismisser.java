/*
 * Closes the full caller window once marking finishes. After a mark, the panel slides down by its
 * own height over 500 ms, and SlideOutAnimationListener removes the window when the slide ends.
 * Without a mark, the window is removed at once and its static reference is cleared. The wrapped
 * listener, if not null, is notified afterwards.
 */
package com.daltedex.smartdialer.yellowpage;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

final class SlideOutDismisser implements MarkCallerPopup.MarkResultListener
{

    SlideOutDismisser(View view, WindowManager windowManager, View panel, MarkCallerPopup.MarkResultListener callback)
    {
        super();
        this.view = view;
        this.windowManager = windowManager;
        this.panel = panel;
        this.callback = callback;
    }

    @Override
    public void onMarkFinished(boolean isMark)
    {
        if (isMark)
        {
            TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0F);
            animation.setDuration(500);
            AnimationListener listener = new SlideOutAnimationListener(this);
            animation.setAnimationListener(listener);
            panel.startAnimation(animation);
        }
        else
        {
            windowManager.removeView(view);
            CallerIdWindowHelper.fullWindowView = null;
        }

        // This runs right after the animation starts, so in the mark case the listener is notified
        // before the window is actually removed.
        if (callback != null)
        {
            callback.onMarkFinished(false);
        }
    }

    final MarkCallerPopup.MarkResultListener callback;

    final View panel, view;

    final WindowManager windowManager;
}
