/*
 * Runnable that sizes the frame's layout params to a square of the given size, capped at limit,
 * and then requests a layout so the new size takes effect.
 */
package com.daltedex.smartdialer.widget;

import android.view.ViewGroup;

class GestureContactPhotoResizer implements Runnable
{

    final GestureContactPhotoFrame frame;
    final int size;
    final int limit;

    GestureContactPhotoResizer(GestureContactPhotoFrame gesturecontactphotoframe, int i, int j)
    {
        frame = gesturecontactphotoframe;
        size = i;
        limit = j;
    }

    public void run()
    {
        int i;
        android.view.ViewGroup.LayoutParams layoutparams;
        // For example, size 300 with limit 240 gives a 240 by 240 frame; a size at or below the
        // limit is used unchanged.
        if (size > limit)
            i = limit;
        else
            i = size;
        layoutparams = frame.getLayoutParams();
        layoutparams.width = i;
        layoutparams.height = i;
        frame.requestLayout();
    }
}
