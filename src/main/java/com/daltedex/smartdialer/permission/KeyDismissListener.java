/*
 * Key listener for the overlay guide: on BACK it removes the WindowManagerLayout through
 * PermissionGuideStrategy.getWindowManager and unregisters the receiver, the same teardown
 * DismissClickListener does on click.
 */
package com.daltedex.smartdialer.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.daltedex.smartdialer.widget.WindowManagerLayout;

class KeyDismissListener implements View.OnKeyListener {
    private Context context;
    private WindowManagerLayout mLayout;
    private BroadcastReceiver mReceiver;
    private final PermissionGuideStrategy owner;

    KeyDismissListener(PermissionGuideStrategy owner, WindowManagerLayout mLayout, Context context, BroadcastReceiver mReceiver) {
        this.owner = owner;
        this.mLayout = mLayout;
        this.context = context;
        this.mReceiver = mReceiver;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The key action is not checked, so BACK down and up both arrive here; the second attempt
        // finds the layout already removed, throws and is swallowed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A failing removeView skips the unregister; every exception is ignored.
            try {
                PermissionGuideStrategy.getWindowManager(owner).removeView(mLayout);
                context.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                // ignored
            }
            // BACK is consumed even when teardown fails; other keys return false and pass on to
            // normal handling.
            return true;
        }
        return false;
    }
}
