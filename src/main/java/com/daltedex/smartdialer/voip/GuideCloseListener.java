/*
 * Close-button handler for the oversea guide overlay: it removes the overlay layout, then finishes
 * the context as an Activity.
 */
package com.daltedex.smartdialer.voip;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.widget.WindowManagerLayout;

final class GuideCloseListener implements View.OnClickListener {
    final WindowManager manager;
    final WindowManagerLayout layout;
    final Context context;

    GuideCloseListener(WindowManager manager, WindowManagerLayout layout, Context context) {
        this.manager = manager;
        this.layout = layout;
        this.context = context;
    }

    public void onClick(View v) {
        try {
            // Removal comes first, so if the context is not an Activity the cast throws after the
            // overlay is already gone, and the catch block discards the exception.
            manager.removeView(this.layout);
            ((Activity) this.context).finish();
        } catch (Exception e) {
        }
    }
}
