/*
 * Closes the feedback overlay when the Back key is released, and returns true for every key and
 * action, so the overlay consumes all key events it receives, including Back key down.
 */
package com.daltedex.smartdialer.utils;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.widget.WindowManagerLayout;

final class FeedbackKeyListener implements View.OnKeyListener {

    final WindowManager windowManager;
    final WindowManagerLayout layout;

    FeedbackKeyListener(WindowManager windowManager, WindowManagerLayout layout) {
        this.windowManager = windowManager;
        this.layout = layout;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            windowManager.removeView(layout);
        }
        return true;
    }

}
