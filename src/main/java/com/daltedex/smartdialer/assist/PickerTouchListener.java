/*
 * Removes focus from the picker's search box when a touch begins outside the box.
 */
package com.daltedex.smartdialer.assist;

import android.graphics.Rect;
import android.view.MotionEvent;

class PickerTouchListener implements InterceptEventFrameLayout.TouchListener {

    final ContactInsertPicker picker;

    PickerTouchListener(ContactInsertPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Only ACTION_DOWN is checked, so a gesture that starts inside the box keeps focus even if
        // it moves out.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (picker.searchBox.isFocused()) {
                Rect searchBoxRect = new Rect();
                picker.searchBox.getGlobalVisibleRect(searchBoxRect);
                // The raw touch point is tested against the box's visible rectangle, and a touch
                // inside it leaves focus alone.
                if (!searchBoxRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    picker.searchBox.clearFocus();
                }
            }
        }
    }

}
