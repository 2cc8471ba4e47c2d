/*
 * Lets a touch on the add button inside the pinned header fire that button's click instead of
 * scrolling the list. On ACTION_DOWN, onInterceptTouchEvent checks the touch against a rectangle
 * that isTouchOnHeaderAdd builds once and caches. A hit sets mTouchOnHeaderAdd and steals the
 * gesture, so onTouchEvent consumes every event and clicks the add view on ACTION_UP. Other
 * touches go to the superclass, and interception is skipped while currentSlidingItem is above
 * zero. setPinnedHeaderView must run before the first touch, because the hit test reads the add
 * view it finds.
 */
package com.daltedex.smartdialer.todos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.daltedex.smartdialer.widget.PinnedHeaderListView;
import com.daltedex.common.R;

/**
 * ListView that routes touches on the add button of its pinned header
 * directly to that button.
 */
public class TodoPinnedHeaderListView extends PinnedHeaderListView
{

    private View            mHeaderAddView;
    /**
     * Set on each ACTION_DOWN and then read by onTouchEvent for every later event of that gesture.
     */
    private boolean         mTouchOnHeaderAdd = false;
    /**
     * Built on the first ACTION_DOWN after a header is set and then reused for every later touch,
     * so it keeps the add view's position and size from that moment.
     */
    private Rect            mRect             = null;

    /**
     * Read only by onInterceptTouchEvent: a value above zero stops the superclass from
     * intercepting, so the touched row keeps the gesture.
     */
    int currentSlidingItem;

    public TodoPinnedHeaderListView(Context context)
    {
        super(context);
    }

    public TodoPinnedHeaderListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TodoPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPinnedHeaderView(View view)
    {
        // Clearing mRect makes the next ACTION_DOWN rebuild the hit rectangle from this header's
        // add view, not the previous header's.
        mHeaderView = view;
        mHeaderAddView = mHeaderView.findViewById(com.daltedex.common.R.id.add);
        mRect = null;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures the header with the list's own specs, so the add view has a width and height
        // when the hit rectangle is built.
        measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        boolean intercepted = false;
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            if (isTouchOnHeaderAdd(ev))
            {
                // Intercepting on DOWN sends this event and the rest of the gesture to
                // onTouchEvent and cancels it for the row below.
                mTouchOnHeaderAdd = true;
                intercepted = true;
            } else
            {
                mTouchOnHeaderAdd = false;
                if (currentSlidingItem <= 0)
                {
                    intercepted = super.onInterceptTouchEvent(ev);
                }
            }
            break;
        default:
            if (currentSlidingItem <= 0)
            {
                intercepted = super.onInterceptTouchEvent(ev);
            }
            
            break;
        }
        return intercepted;
    }

    @SuppressLint({ "ClickableViewAccessibility", "NewApi" })
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Starts true so every event of a header-add gesture is consumed, including MOVE and
        // unlisted actions.
        boolean consumed = true;
        if (mTouchOnHeaderAdd)
        {
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                // the first action we consumed;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // The click fires on ACTION_UP wherever the finger is lifted, since the position
                // is not checked again. callOnClick is used from API 15 and performClick on older
                // versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                {
                    mHeaderAddView.callOnClick();
                } else
                {
                    mHeaderAddView.performClick();
                }
                break;
            default:
                break;
            }
        } else
        {
            consumed = super.onTouchEvent(event);
        }
        return consumed;
    }

    private boolean isTouchOnHeaderAdd(MotionEvent ev)
    {
        if (mRect == null)
        {
            mRect = new Rect();
            // The rectangle uses list coordinates: the add view's left plus the list's padding,
            // with the top at the list's padding, as if the header sits at the top. The height is
            // stretched by half. For example, a 40 px tall add view with top padding 0 gives top 0
            // and bottom 60, and an odd height of 41 adds 20.
            mRect.left = mHeaderAddView.getLeft() + getPaddingLeft();
            mRect.right = mRect.left + mHeaderAddView.getWidth();
            mRect.top = getPaddingTop();
            mRect.bottom = mRect.top + mHeaderAddView.getHeight() + mHeaderAddView.getHeight() / 2;
        }

        // Touch coordinates are cut to whole pixels before the containment test.
        return mRect.contains((int) ev.getX(), (int) ev.getY());
    }
}
