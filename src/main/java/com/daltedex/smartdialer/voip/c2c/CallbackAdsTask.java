/*
 * Timer task that, when it fires, logs the ad handler's type, start time and shown flag. It then
 * posts a ShowCallbackAdsRunnable to the app's shared handler, which shows the ad there.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.TimerTask;

class CallbackAdsTask extends TimerTask
{
    final VoipOutgoingActivity.CallbackAdHandler callbackInfo;
    final VoipOutgoingActivity activity;

    CallbackAdsTask(VoipOutgoingActivity.CallbackAdHandler callbackAdHandler, VoipOutgoingActivity activity) {
        this.callbackInfo = callbackAdHandler;
        this.activity = activity;
    }

    @Override
    public void run()
    {

        DebugLog.logError("webads", "callback run\uff1atu = " + callbackInfo.adType + " ts = " + callbackInfo.startMillis + " isShow = " + callbackInfo.isShown);

        // The timer thread does no view work itself; showing the ad is handed to the handler.
        AppContext2.getInst().getHandler().post(new ShowCallbackAdsRunnable(this));
        // Cancelling here makes the task fire once even if it was scheduled to repeat.
        this.cancel();
    }
}
