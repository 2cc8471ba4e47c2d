/*
 * Removes a non-cancelable message's layout from its parent once NonCancelableClickListener's
 * delay has passed. If the layout is already detached, getParent returns null and nothing is
 * removed. A parent that is not a ViewGroup is logged.
 */
package com.daltedex.smartdialer.inappmessage;

import android.view.ViewGroup;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class NonCancelableRemovalTask implements Runnable {
    final NonCancelableClickListener clickListener;

    NonCancelableRemovalTask(NonCancelableClickListener listenerParam) {
        this.clickListener = listenerParam;
    }

    @Override
    public void run() {
        ViewGroup parent = null;
        try {
            parent = (ViewGroup) this.clickListener.layout.getParent();
        } catch (Exception e) {
            DebugLog.handleException(e, false);
        } finally {
            if (null != parent) parent.removeView(this.clickListener.layout);
        }
    }
}
