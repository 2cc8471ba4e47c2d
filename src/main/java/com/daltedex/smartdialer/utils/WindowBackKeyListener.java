/*
 * Removes the popup toast window when the back key arrives and consumes the event. Down and up
 * events both match, and removing an already removed window throws and is ignored.
 */
package com.daltedex.smartdialer.utils;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.widget.WindowManagerLayout;

final class WindowBackKeyListener implements View.OnKeyListener{

    final WindowManager windowManager;
    final WindowManagerLayout layout;

    WindowBackKeyListener(WindowManager windowManager, WindowManagerLayout layout) {
        this.windowManager = windowManager;
        this.layout = layout;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        boolean r = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            try {
                windowManager.removeView(layout);
            } catch (Exception e) {
            }
            r = true;
        }
        return r;
    }
}
