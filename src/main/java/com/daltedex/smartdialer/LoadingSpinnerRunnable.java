/*
 * Shows the contact loading view with an endlessly spinning icon while a search for non-empty
 * input is pending; CursorLoadRunnable hides it and clears the animation when results arrive.
 */
package com.daltedex.smartdialer;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

class LoadingSpinnerRunnable implements Runnable {
	final DialerSlideScreen.CallLogSearchTask holder;

	LoadingSpinnerRunnable(DialerSlideScreen.CallLogSearchTask task) {
		holder = task;
    }

    @Override
    public void run() {
        // 显示loading
        if (holder.host.contactLoadView != null && holder.host.contactLoadView.getVisibility() != View.VISIBLE
                && !TextUtils.isEmpty(holder.host.currentInput)) {
            holder.host.contactLoadView.setVisibility(View.VISIBLE);
            // One full turn around the icon's center every 1000 ms, repeated until cleared; the
            // visibility check above keeps a second run from restarting it.
            RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(1000);
            ra.setRepeatCount(Animation.INFINITE);
            holder.host.contactLoadIcon.startAnimation(ra);
        }
    }
}
