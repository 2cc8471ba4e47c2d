/*
 * Wraps the support DrawerLayout so the drawer takes touches only when it is enabled and the
 * associated SlidingPage reports its slide as locked, and so some runtime exceptions from the base
 * touch handling are logged or swallowed instead of propagating.
 */
package com.daltedex.smartdialer.assist.slideframework;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;

import com.daltedex.smartdialer.utils.debug.DebugLog;

public class CustomDrawerLayout extends DrawerLayout {
    private SlidingPage slidingPage;
    private boolean enabled;

    public CustomDrawerLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        // Requires setSlidingPage before setEnableDrawer(true); when disabled or unlocked, no
        // event is intercepted and children receive it.
        if (enabled && slidingPage.isSlideLocked()) {
            try {
                intercept = super.onInterceptTouchEvent(ev);
            } catch (NullPointerException e) {
                e.printStackTrace();
                DebugLog.logInfo("jdoe", "MotionEvent: " + ev);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                DebugLog.logInfo("jdoe", "MotionEvent: " + ev);
            }
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        // An exception here yields false, reporting the event as not consumed.
        try {
            consumed = super.onTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return consumed;
    }

    public void setEnableDrawer(boolean enable) {
        enabled = enable;
    }

    protected void setSlidingPage(SlidingPage slidingPage) {
        this.slidingPage = slidingPage;
    }
}
