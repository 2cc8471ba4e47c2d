/*
 * Dismisses an overlay layout shown over the FreeCallGuide by removing it from the WindowManager
 * that holds it; removeView expects the layout to be attached to that manager when the click
 * arrives.
 */
package com.daltedex.smartdialer.guide;

import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.widget.WindowManagerLayout;

class FreeCallGuideCloseListener implements View.OnClickListener {

    final FreeCallGuide guide;
    final WindowManager windowManager;
    final WindowManagerLayout layout;

    FreeCallGuideCloseListener(FreeCallGuide guide, WindowManager windowManager, WindowManagerLayout layout) {
        this.guide = guide;
        this.windowManager = windowManager;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        windowManager.removeView(layout);
    }
}
