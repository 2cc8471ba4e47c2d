/*
 * Runnable that calls Qt.init with the stored context and the channel code read from ChannelUtil.
 */
package com.daltedex.smartdialer;

import android.content.Context;

import com.daltedex.smartdialer.utils.ChannelUtil;
import com.q.Qt;

final class QtInitTask implements Runnable
{
    final Context context;

    QtInitTask(Context context)
    {
        this.context = context;
    }

    @Override
    public void run() {
        Qt.init(context, ChannelUtil.getChannelCode(context));
    }
}
