package com.daltedex.smartdialer.assist;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.widget.WindowManagerLayout;

/**
 * A touch anywhere closes the guide overlay.
 */
class ImageGuideTouchListener implements View.OnTouchListener {

    final GuideManager guideManager;
    final WindowManager windowManager;
    final WindowManagerLayout layout;
    final Context context;

    ImageGuideTouchListener(GuideManager guideManager, WindowManager windowManager, WindowManagerLayout layout, Context context) {
        this.guideManager = guideManager;
        this.windowManager = windowManager;
        this.layout = layout;
        this.context = context;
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
