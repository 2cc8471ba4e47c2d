/*
 * Animation listener that makes its view visible when a translate animation ends. For a listener
 * built with isLast set, it then reports completion through the keyboard animator callback,
 * passing the view's context. Start and repeat events do nothing.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.view.View;
import android.view.animation.Animation;

import com.daltedex.smartdialer.utils.debug.DebugLog;

final class TranslateListener implements Animation.AnimationListener {
    final View view;
    final KeyboardAnimator.Callback callback;

    /**
     * Only listeners created with this flag call onFinished, so a group that flags just its final
     * view reports completion once.
     */
    final boolean isLast;

    TranslateListener(final View view,
                      final KeyboardAnimator.Callback callback,
                      final boolean isLast) {
        this.view = view;
        this.callback = callback;

        this.isLast = isLast;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view is made visible on every listener, last or not, before the callback check.
        this.view.setVisibility(View.VISIBLE);
        if (null != callback && isLast) {
            DebugLog.logDebug("VOIPCALL", "translateToCenter: translateAfter, isLast");
            callback.onFinished(view.getContext());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
