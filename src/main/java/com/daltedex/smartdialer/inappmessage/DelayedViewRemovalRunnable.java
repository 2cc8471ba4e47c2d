/*
 * Detaches the view held by a CloseOnRightTtfClickListener from its parent; that listener posts it
 * through the app handler 500 ms after clearing the manager state.
 */
package com.daltedex.smartdialer.inappmessage;

import android.view.ViewGroup;

import com.daltedex.smartdialer.utils.debug.DebugLog;

/**
 * Removes the closed message view from its parent after a short delay
 */
class DelayedViewRemovalRunnable implements Runnable
{
    final CloseOnRightTtfClickListener listener;

    DelayedViewRemovalRunnable(CloseOnRightTtfClickListener closeListener) {
        listener = closeListener;
    }

    @Override
    public void run() {
        ViewGroup parent = null;
        try {
            parent = (ViewGroup) listener.view.getParent();
            if (parent == null) {
                return;
            }
        } catch (Exception e){
            DebugLog.logException(e);
        } finally {
            // Because this check is in finally, nothing is removed when the view has no parent or
            // when the cast to ViewGroup throws.
            if (parent != null) {
                parent.removeView(listener.view);
            }
        }
    }
}
