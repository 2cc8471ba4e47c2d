package com.daltedex.smartdialer.assist;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.widget.WindowManagerLayout;

/**
 * Back closes the image guide overlay.
 */
class ImageGuideKeyListener implements View.OnKeyListener {

    final GuideManager guideManager;
    final WindowManager windowManager;
    final WindowManagerLayout layout;
    final Context context;

    ImageGuideKeyListener(GuideManager guideManager, WindowManager windowManager, WindowManagerLayout layout, Context context) {
        this.guideManager = guideManager;
        this.windowManager = windowManager;
        this.layout = layout;
        this.context = context;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the back key's press closes the guide; the key is then consumed.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        close();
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
