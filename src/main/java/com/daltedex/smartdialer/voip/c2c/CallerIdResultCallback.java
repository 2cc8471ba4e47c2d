/*
 * Caller-ID listener that passes usable lookup results to the owning lookup task. Plain onResult
 * calls are ignored; only the flagged callback is acted on.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

class CallerIdResultCallback implements CallerIdLookup.CallerIdListener
{
    final VoipOutgoingActivity.CallerIdLookupTask callback;

    CallerIdResultCallback(VoipOutgoingActivity.CallerIdLookupTask callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(YellowPageCallerIdResult result)
    {

    }

    @Override
    public void onResultWithFlag(YellowPageCallerIdResult result, boolean isLoading)
    {
        // A result is passed on when it has data or carries a survey; null results, and empty ones
        // without a survey, are dropped whatever isLoading says.
        if (result != null && (!result.isEmpty() || result.survey != null))
        {
            callback.publishResult(result);
        }
    }
}
