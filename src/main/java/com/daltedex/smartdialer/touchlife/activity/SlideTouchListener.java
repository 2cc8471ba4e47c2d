package com.daltedex.smartdialer.touchlife.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dragging the slider's arrow to the right turns the lock screen off once it passes the
 * threshold; let go earlier, the arrow goes back.
 */
class SlideTouchListener implements View.OnTouchListener {
    final ScreenLockActivity activity;

    SlideTouchListener(ScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activity.unlocking = true;
                activity.touchDownX = event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                activity.touchX = event.getRawX();
                activity.slideTo((int) Math.max(0, activity.touchX - activity.touchDownX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.unlocking = false;
                activity.slideTo(0);
                return true;
            default:
                return false;
        }
    }
}
