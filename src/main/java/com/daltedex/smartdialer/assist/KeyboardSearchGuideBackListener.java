/*
 * Closes the keyboard search guide on the back key: a back key-down removes the overlay window,
 * clears GuideManager's visible flag and consumes the event.
 */
package com.daltedex.smartdialer.assist;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.widget.WindowManagerLayout;

final class KeyboardSearchGuideBackListener implements View.OnKeyListener
{
    final WindowManager windowManager;
    final WindowManagerLayout guideLayout;

    KeyboardSearchGuideBackListener(WindowManager windowManager, WindowManagerLayout guideLayout)
    {
        this.windowManager = windowManager;
        this.guideLayout = guideLayout;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        // Only the down event acts; back key-up and all other keys return false and get default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                windowManager.removeView(guideLayout);
                GuideManager.getInstance().setGuideVisible(false);
            } catch (Exception e) {
            }
            // Consumed even if removal threw.
            return true;
        }
        return false;
    }
}
