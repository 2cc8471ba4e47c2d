/*
 * Posted by dismissMessage with a 500 ms delay. It detaches the manager's current view and only
 * then removes the message and clears the displayed state. The view is read when the runnable
 * runs, not when it was posted.
 */
package com.daltedex.smartdialer.inappmessage;

import android.view.View;
import android.view.ViewGroup;

import com.daltedex.smartdialer.utils.debug.DebugLog;

/**
 * Dismisses the current in app message view
 */
class MessageRemovalRunnable implements Runnable
{
    final InAppMessageManager manager;
    final LocalMessage message;

    MessageRemovalRunnable(InAppMessageManager messageManager, LocalMessage msg) {
        manager = messageManager;
        message = msg;
    }

    @Override
    public void run() {
        View view = manager.getCurrentView();
        // If no view is current, or the view has no parent, the message stays queued and the
        // displayed state stays set.
        if (view != null) {
            ViewGroup parentView = null;
            try {
                parentView = (ViewGroup) view.getParent();
                if (parentView == null) {
                    return;
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            } finally {
                if (parentView != null) {
                    parentView.removeView(view);
                    manager.removeMessage(message);
                    manager.setDisplayingMessage(null);
                    manager.setCurrentView(null);
                }
            }
        }
    }
}
