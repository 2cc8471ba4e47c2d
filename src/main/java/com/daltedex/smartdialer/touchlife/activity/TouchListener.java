package com.daltedex.smartdialer.touchlife.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * While a finger is on the right list, the left column does not chase the selection.
 */
class TouchListener implements View.OnTouchListener {
    final AllServiceActivity activity;

    TouchListener(AllServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        activity.isScrolling = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        return false;
    }
}
