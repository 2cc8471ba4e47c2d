/*
 * Closes an overlay guide on click by removing the WindowManagerLayout from the window manager
 * returned by PermissionGuideStrategy.getWindowManager and unregistering the receiver registered
 * with it.
 */
package com.daltedex.smartdialer.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.widget.WindowManagerLayout;

class DismissClickListener implements View.OnClickListener {
    private Context context;
    private WindowManagerLayout mLayout;
    private BroadcastReceiver mReceiver;
    private final PermissionGuideStrategy owner;

    DismissClickListener(PermissionGuideStrategy owner, WindowManagerLayout mLayout, Context context, BroadcastReceiver mReceiver) {
        this.owner = owner;
        this.mLayout = mLayout;
        this.context = context;
        this.mReceiver = mReceiver;
    }

    @Override
    public void onClick(View v) {
        // Both calls share one try, so if removeView throws (it does when the layout is already
        // detached) the unregister is skipped; any exception is swallowed, so a repeat click has
        // no effect.
        try {
            PermissionGuideStrategy.getWindowManager(owner).removeView(mLayout);
            context.unregisterReceiver(mReceiver);
        } catch (Exception ignored) {
            // ignored
        }
    }
}
