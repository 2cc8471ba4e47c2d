/*
 * Runnable that shows the handler's commercial ad of its stored type at most once, using the
 * isShown flag as a guard and setting it after showing.
 */
package com.daltedex.smartdialer.voip.c2c;

class ShowCallbackAdsOnceRunnable implements Runnable
{
    final VoipOutgoingActivity.CallbackAdHandler info;

    ShowCallbackAdsOnceRunnable(VoipOutgoingActivity.CallbackAdHandler info) {
        this.info = info;
    }

    @Override
    public void run()
    {
        if (!info.isShown)
        {
            info.activity.showCommercialAd(info.adType);
            info.isShown = true;
        }
    }
}
