/*
 * Timer task that retries a disconnected invite. It counts the attempt on the current call and
 * asks the remote service to call again while ignoring a poor connection.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.voip.util.LogUtil;

import java.util.TimerTask;

class InviteRetryTask extends TimerTask
{
    final OutgoingCallReceiver receiver;

    InviteRetryTask(OutgoingCallReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run()
    {
        try
        {
            LogUtil.debug("VOIPENGINE", "voipoutgoing: tryCallIgnorePoorConn");
            // The count is raised before the remote call, so OutgoingCallReceiver's limit of 3
            // still advances when the retry throws.
            receiver.activity.currentCall.retryCount++;
            receiver.activity.voipRemote.tryCallIgnorePoorConn();
        }
        catch (Exception e)
        {
            // Any failure is logged and swallowed, so the exception does not escape the timer
            // thread.
            LogUtil.error("VOIPENGINE", "retry invite:" + e.getMessage());
        }
    }
}
