/*
 * Takes focus away from the NumberPicker search box when a touch starts outside it, using touch
 * events passed on by InterceptEventFrameLayout.
 */
package com.daltedex.smartdialer.assist;

import android.graphics.Rect;
import android.view.MotionEvent;

class FocusClearTouchListener implements InterceptEventFrameLayout.TouchListener
{
    NumberPicker picker;


    FocusClearTouchListener(NumberPicker picker)
    {
        this.picker = picker;
    }


    @Override
    public void onTouch(MotionEvent ev)
    {
        // Only a touch-down counts, so moves and lifts are ignored; nothing happens when the box
        // has no focus.
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && picker.searchBox.isFocused())
        {
            Rect rcSearchBox = new Rect();
            picker.searchBox.getGlobalVisibleRect(rcSearchBox);

            // The raw screen coordinates of the event are checked against the box's global visible
            // rectangle.
            if (!rcSearchBox.contains((int) ev.getRawX(), (int) ev.getRawY()))
            {
                picker.searchBox.clearFocus();
            }
        }
    }
}
