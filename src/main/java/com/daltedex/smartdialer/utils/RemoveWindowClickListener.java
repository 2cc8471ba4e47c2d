/*
 * Removes the given overlay window on click, as the popup toast's negative button does; any
 * exception, such as the window already having been removed by the back key, is ignored.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.widget.WindowManagerLayout;

final class RemoveWindowClickListener implements View.OnClickListener{

    final WindowManager windowManager;
    final WindowManagerLayout layout;

    RemoveWindowClickListener(WindowManager windowManager, WindowManagerLayout layout) {
        this.windowManager = windowManager;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        try {
            windowManager.removeView(layout);
        } catch (Exception e) {
        }
    }
}
