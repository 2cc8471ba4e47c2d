package com.daltedex.smartdialer.assist;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Takes the focus off the picker's search box when a touch starts outside it.
 */
class TouchListenerImpl implements InterceptEventFrameLayout.TouchListener {

    final TPicker picker;
    final EditText searchBox;

    TouchListenerImpl(TPicker picker, EditText searchBox) {
        this.picker = picker;
        this.searchBox = searchBox;
    }

    @Override
    public void onTouch(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && searchBox.isFocused()) {
            Rect rect = new Rect();
            searchBox.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                searchBox.clearFocus();
            }
        }
    }
}
