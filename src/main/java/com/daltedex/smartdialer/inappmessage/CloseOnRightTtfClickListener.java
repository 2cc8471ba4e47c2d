/*
 * Handles a click on the right icon of a message view built to close on that click. It records an
 * optional stat event, then removes the message from the manager's queue and clears the manager's
 * displayed message and view at once. DelayedViewRemovalRunnable detaches the view itself 500 ms
 * later.
 */
package com.daltedex.smartdialer.inappmessage;

import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;

class CloseOnRightTtfClickListener implements View.OnClickListener
{
    final InAppMessageManager manager;
    final LocalMessage message;
    final View view;

    CloseOnRightTtfClickListener(InAppMessageManager messageManager, LocalMessage msg,
                                 View viewToRemove) {
        manager = messageManager;
        message = msg;
        view = viewToRemove;
    }

    @Override
    public void onClick(View v) {
        // Log the fact that the user clicked on the right ttf, which is closing the message
        if (!TextUtils.isEmpty(message.getClickRightStatPath())
                && !TextUtils.isEmpty(message.getClickRightStatEvent())) {
            // The stat is recorded only when both the path and the event are non-empty.
            StatsLogger.recordEvent(message.getClickRightStatPath(), message.getClickRightStatEvent());
        }

        manager.removeMessage(message);
        manager.setDisplayingMessage(null);
        manager.setCurrentView(null);
        // The manager state is cleared before the delay, so the view stays on screen for 500 ms
        // after its message has already left the queue.
        AppContext2.getInstance().getHandler().postDelayed(
                new DelayedViewRemovalRunnable(this), 500L);
    }
}
