package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Moves the call action buttons in and out of the anchor button (the hangup button) when the
 * keypad is shown or hidden. Mode 1 brings the views out of the anchor to their own places, mode 2
 * takes them into the anchor and hides them. Without an anchor the views only fade.
 */
public final class KeyboardAnimator {

    static final int MODE_SHOW = 1;
    static final int MODE_HIDE = 2;

    public interface Callback {
        void onFinished(Context context);
    }

    private KeyboardAnimator() {
    }

    public static void animate(View anchor, View[] views, int mode, Runnable whenDone, long duration) {
        animate(anchor, views, mode, whenDone == null ? null : new RunnableCallback(whenDone), duration);
    }

    public static void animate(View anchor, View[] views, int mode, Callback callback, long duration) {
        View last = null;
        for (View view : views) {
            if (view != null) {
                last = view;
            }
        }
        if (last == null) {
            if (callback != null) {
                callback.onFinished(anchor == null ? null : anchor.getContext());
            }
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            float dx = 0;
            float dy = 0;
            if (anchor != null) {
                int[] from = new int[2];
                int[] to = new int[2];
                view.getLocationOnScreen(from);
                anchor.getLocationOnScreen(to);
                dx = to[0] + anchor.getWidth() / 2f - (from[0] + view.getWidth() / 2f);
                dy = to[1] + anchor.getHeight() / 2f - (from[1] + view.getHeight() / 2f);
            }
            boolean show = mode == MODE_SHOW;
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(show ? new TranslateAnimation(dx, 0, dy, 0) : new TranslateAnimation(0, dx, 0, dy));
            set.addAnimation(show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f));
            set.setDuration(duration);
            if (show) {
                set.setAnimationListener(new TranslateListener(view, callback, view == last));
            } else {
                set.setAnimationListener(new HideListener(view, callback, view == last));
            }
            view.setVisibility(View.VISIBLE);
            view.startAnimation(set);
        }
    }

    /** Hides the view when it has gone into the anchor; the last one reports completion. */
    private static final class HideListener implements Animation.AnimationListener {
        private final View view;
        private final Callback callback;
        private final boolean isLast;

        HideListener(View view, Callback callback, boolean isLast) {
            this.view = view;
            this.callback = callback;
            this.isLast = isLast;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setVisibility(View.INVISIBLE);
            if (callback != null && isLast) {
                callback.onFinished(view.getContext());
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private static final class RunnableCallback implements Callback {
        private final Runnable runnable;

        RunnableCallback(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onFinished(Context context) {
            runnable.run();
        }
    }
}
