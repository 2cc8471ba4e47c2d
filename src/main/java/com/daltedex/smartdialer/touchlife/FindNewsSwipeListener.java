/*
 * Fling detector for the news browser. A rightward fling longer than the activity's minimum
 * distance, with vertical drift no larger than its maximum, closes the activity, but only while
 * local storage holds "true" for the swipe-finish switch.
 */
package com.daltedex.smartdialer.touchlife;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FindNewsSwipeListener extends GestureDetector.SimpleOnGestureListener {
    final FindNewsBrowserActivity activity;

    FindNewsSwipeListener(FindNewsBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float v, float v1) {
        if ((e2.getRawX() - e1.getRawX()) > FindNewsBrowserActivity.minSwipeDistanceX &&
                Math.abs(e1.getRawY() - e2.getRawY()) <= FindNewsBrowserActivity.maxSwipeOffsetY &&
                "true".equals(SearchLocalStorage.getStorage().get("feeds_news_swipe_finish"))) {
            this.activity.finish();
        }

        return super.onFling(e1, e2, v, v1);
    }
}
