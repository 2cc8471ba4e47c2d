/*
 * Handles a click on the whole message view. It runs the message's own click action, then, unless
 * the message persists after a click, removes it from the queue and clears the manager's displayed
 * state. DelayedClickViewRemovalRunnable detaches the view 500 ms later.
 */
package com.daltedex.smartdialer.inappmessage;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;

class MessageClickListener implements View.OnClickListener
{
    final InAppMessageManager manager;
    final LocalMessage message;
    final Context context;
    final View view;

    MessageClickListener(InAppMessageManager messageManager, LocalMessage msg, Context ctx,
                         View parentView) {
        manager = messageManager;
        message = msg;
        context = ctx;
        view = parentView;
    }

    @Override
    public void onClick(View v) {
        message.messageClick(context);

        // A persisting message keeps its view and stays queued, so it can be clicked again.
        if (!message.getIsPersistAfterClickMessage()) {
            manager.removeMessage(message);
            manager.setDisplayingMessage(null);
            manager.setCurrentView(null);
            AppContext2.getInstance().getHandler().postDelayed(
                    new DelayedClickViewRemovalRunnable(this), 500L);
        }
    }
}
