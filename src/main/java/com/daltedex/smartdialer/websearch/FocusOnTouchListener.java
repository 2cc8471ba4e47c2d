/*
 * Gives the touched view focus on press and on release if it does not already have it. It returns
 * false so the view still receives and handles the same touch event normally.
 */
package com.daltedex.smartdialer.websearch;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class FocusOnTouchListener implements View.OnTouchListener {

    final WebSearchFragment fragment;

    FocusOnTouchListener(WebSearchFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!view.hasFocus()) {
                    view.requestFocus();
                }
                break;
        }

        // Let the view handle the event as well.
        return false;
    }

}
