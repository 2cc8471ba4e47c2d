/*
 * Runs 500 ms after a cancelable message is tapped. It calls the action first, then detaches the
 * message view from its parent. The action runs even if the view is already gone. A null parent
 * skips the removal, and a parent that is not a ViewGroup is logged.
 */
package com.daltedex.smartdialer.inappmessage;

import android.view.ViewGroup;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class ViewRemovalTask implements Runnable {
    final ToastClickListener clickListener;

    ViewRemovalTask(ToastClickListener listenerParam) {
        this.clickListener = listenerParam;
    }

    @Override
    public void run() {
        this.clickListener.listener.onAction();
        ViewGroup parent = null;
        try {
            parent = (ViewGroup) this.clickListener.view.getParent();
        } catch (Exception e) {
            DebugLog.handleException(e, false);
        } finally {
            if (null != parent) parent.removeView(this.clickListener.view);
        }
    }
}
