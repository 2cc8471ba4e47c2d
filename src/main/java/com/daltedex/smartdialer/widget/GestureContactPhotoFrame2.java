/*
 * Relative layout whose height follows its width: both the recorded size and the measure passed to
 * the base class use the width spec for the height.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GestureContactPhotoFrame2 extends RelativeLayout
{
    public GestureContactPhotoFrame2(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public GestureContactPhotoFrame2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GestureContactPhotoFrame2(Context context)
    {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
        // The base class measures the children against this square spec and sets the final
        // measured size itself.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
