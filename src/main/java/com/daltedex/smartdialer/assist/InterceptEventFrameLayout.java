package com.daltedex.smartdialer.assist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A screen's root that shows every touch to its listener before the touched view gets it, for
 * example to take the focus off a search box when the touch lands elsewhere. The touch itself
 * goes on as usual. Its children are laid out by RelativeLayout rules, as the screens that use it
 * (tttt.L's contacts screen, the super search) give them.
 */
public class InterceptEventFrameLayout extends RelativeLayout {

    public interface TouchListener {
        void onTouch(MotionEvent ev);
    }

    private TouchListener touchListener;

    public InterceptEventFrameLayout(Context context) {
        super(context);
    }

    public InterceptEventFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
