package com.daltedex.smartdialer.assist;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.widget.WindowManagerLayout;

/**
 * A touch anywhere closes the guide overlay.
 */
class CallerIdTouchListener implements View.OnTouchListener {

    final GuideManager guideManager;
    final WindowManager windowManager;
    final WindowManagerLayout layout;

    CallerIdTouchListener(GuideManager guideManager, WindowManager windowManager, WindowManagerLayout layout) {
        this.guideManager = guideManager;
        this.windowManager = windowManager;
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The first touch closes the guide and is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            close();
        }
        return true;
    }

    private void close() {
        // A layout that is already gone is left alone.
        try {
            GuideManager.getInstance().setGuideVisible(false);
            windowManager.removeView(layout);
        } catch (Exception e) {
        }
    }
}
