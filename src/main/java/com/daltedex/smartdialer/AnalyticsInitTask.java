/*
 * Runnable that initializes the analytics agent with the stored context, passing null as the
 * second argument.
 */
package com.daltedex.smartdialer;

import android.content.Context;

import com.hmt.analytics.HMTAgent;

final class AnalyticsInitTask implements Runnable
{
    final Context context;

    AnalyticsInitTask(Context context)
    {
        this.context = context;
    }

    @Override
    public void run()
    {
        HMTAgent.Initialize(context, null);
    }
}
