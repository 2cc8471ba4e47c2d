/*
 * Defers a call to CallStateReceiver.handleDelayedAction, holding the context and integer action
 * code it needs until run.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;

final class CallStateDelayTask implements Runnable
{
    final Context context;
    final int action;

    CallStateDelayTask(Context context, int action)
    {
        this.context = context;
        this.action = action;
    }

    @Override
	public void run()
    {
        CallStateReceiver.handleDelayedAction(context, action);
    }
}
