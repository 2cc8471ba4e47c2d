/*
 * Key listener on the date picker window's root layout. On a Back key release it dismisses the
 * window and consumes the event, but only when the window's showing flag is false; other keys and
 * the Back key-down pass through unconsumed.
 */
package com.daltedex.smartdialer.widget;

import android.view.KeyEvent;
import android.view.View;

class DatePickerBackKeyListener implements View.OnKeyListener {
    
    final DatePickerWindow window;

    DatePickerBackKeyListener(DatePickerWindow datePickerWindow) {
        this.window = datePickerWindow;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP && (!window.showing)) {
                window.dismiss();
                return true;
            }
        }
        return false;
    }
}
