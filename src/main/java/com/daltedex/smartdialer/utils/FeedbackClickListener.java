/*
 * Removes the feedback overlay from the window manager on any click, because the switch has only a
 * default branch, so all three feedback buttons close it the same way.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.widget.WindowManagerLayout;

final class FeedbackClickListener implements View.OnClickListener {

    final WindowManager windowManager;
    final WindowManagerLayout layout;

    FeedbackClickListener(WindowManager windowManager, WindowManagerLayout layout) {
        this.windowManager = windowManager;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            default:
                windowManager.removeView(layout);
        }

    }

}
