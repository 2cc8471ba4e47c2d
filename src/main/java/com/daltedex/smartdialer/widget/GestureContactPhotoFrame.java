/*
 * Relative layout that, after each layout pass that leaves it non-square, posts a
 * GestureContactPhotoResizer carrying itself and its new width and height to the application's
 * main handler, so that work runs after the current layout has finished.
 */
package com.daltedex.smartdialer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.daltedex.smartdialer.model.AppContext2;

public class GestureContactPhotoFrame extends RelativeLayout
{
    public GestureContactPhotoFrame(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public GestureContactPhotoFrame(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GestureContactPhotoFrame(Context context)
    {
        super(context);
    }

    /**
     * The lint check is silenced because onLayout allocates a new runnable each time the frame is
     * not square.
     */
    @SuppressLint ( "DrawAllocation" )
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        int w = r - l;
        int h = b - t;

        // Not square yet: resize on the next pass of the main handler.
        if (w != h)
        {
            AppContext2.getInstance().getMainHandler().post(new GestureContactPhotoResizer(this, w, h));
        }
    }
}
