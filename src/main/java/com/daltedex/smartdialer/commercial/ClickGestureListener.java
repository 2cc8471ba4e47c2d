/*
 * Turns gestures on a ListenAdClickLayout into ad callbacks. When the layout's platformId is 1, a
 * long press, scroll, fling, double tap or confirmed single tap ends the ad through onAdFinished.
 * For other platforms, only a confirmed single tap is reported, as a click carrying the layout's
 * slot and platform ids.
 */
package com.daltedex.smartdialer.commercial;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class ClickGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ListenAdClickLayout layout;

    ClickGestureListener(ListenAdClickLayout layout) {
        this.layout = layout;
    }

    public void onLongPress(MotionEvent e) {
        DebugLog.logInfo("adgesture", "onLongPress");
        // This handler and the scroll, fling and double-tap handlers read callback without a null
        // check, so platform 1 needs a callback set before gestures arrive.
        if(this.layout.platformId == 1) {
            this.layout.callback.onAdFinished();
        }

        super.onLongPress(e);
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        DebugLog.logInfo("adgesture", "onScroll");
        if(this.layout.platformId == 1) {
            this.layout.callback.onAdFinished();
        }

        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        DebugLog.logInfo("adgesture", "onFling");
        if(this.layout.platformId == 1) {
            this.layout.callback.onAdFinished();
        }

        return super.onFling(e1, e2, velocityX, velocityY);
    }

    public boolean onDoubleTapEvent(MotionEvent e) {
        DebugLog.logInfo("adgesture", "onDoublleTapEvent");
        if(this.layout.platformId == 1) {
            this.layout.callback.onAdFinished();
        }

        return super.onDoubleTapEvent(e);
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        if(this.layout.callback != null) {
            DebugLog.logInfo("splashad", "onSingleTapConfirmed");
            if(this.layout.platformId == 1) {
                this.layout.callback.onAdFinished();
            } else {
                this.layout.callback.onAdClicked(this.layout.adSlotId, this.layout.platformId);
            }
        }

        // Every handler returns the superclass result, so this listener never reports an event as
        // consumed on its own.
        return super.onSingleTapConfirmed(e);
    }
}
