package com.daltedex.smartdialer.assist;

import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Takes the focus off the picker's search input when a touch starts outside it.
 */
class ObsoleteSyncRunnable implements InterceptEventFrameLayout.TouchListener {

    final ContactPicker picker;

    ObsoleteSyncRunnable(ContactPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onTouch(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && picker.searchInput.isFocused()) {
            Rect rect = new Rect();
            picker.searchInput.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                picker.searchInput.clearFocus();
            }
        }
    }
}
