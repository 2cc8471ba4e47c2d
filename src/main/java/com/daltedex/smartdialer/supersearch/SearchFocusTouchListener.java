package com.daltedex.smartdialer.supersearch;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.daltedex.smartdialer.assist.InterceptEventFrameLayout;

/**
 * A touch outside the search box takes the focus and the keyboard away from it.
 */
class SearchFocusTouchListener implements InterceptEventFrameLayout.TouchListener {
    final SuperSearchActivity activity;

    SearchFocusTouchListener(SuperSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && activity.searchInput.isFocused()) {
            Rect box = new Rect();
            activity.searchInput.getGlobalVisibleRect(box);
            if (!box.contains((int) event.getRawX(), (int) event.getRawY())) {
                activity.searchInput.clearFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
            }
        }
    }
}
