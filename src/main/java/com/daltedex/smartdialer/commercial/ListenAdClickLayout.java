package com.daltedex.smartdialer.commercial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The container of a splash or disconnect ad that watches the touches on it: taps, scrolls and
 * long presses go to the page showing the ad (its SplashAdCallback), with the ad slot (tu) and
 * the platform that filled it; the children still get every touch.
 */
public class ListenAdClickLayout extends FrameLayout {
    SplashAdLoader.SplashAdCallback callback;
    int adSlotId;
    int platformId;
    private final GestureDetector detector;

    public ListenAdClickLayout(Context context) {
        this(context, null);
    }

    public ListenAdClickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new ClickGestureListener(this));
    }

    public void setAdUI(SplashAdLoader.SplashAdCallback callback) {
        this.callback = callback;
    }

    public void setAdTu(int adSlotId) {
        this.adSlotId = adSlotId;
    }

    public void setAdPlatformId(int platformId) {
        this.platformId = platformId;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (callback != null) {
            detector.onTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
