/*
 * Runnable posted by CallbackAdsTask that shows its commercial ad unless it is already shown, then
 * marks it shown so later runs skip it.
 */
package com.daltedex.smartdialer.voip.c2c;

class ShowCallbackAdsRunnable implements Runnable
{
    final CallbackAdsTask task;

    ShowCallbackAdsRunnable(CallbackAdsTask task) {
        this.task = task;
    }

    @Override
    public void run()
    {
        if (!task.callbackInfo.isShown)
        {
            task.callbackInfo.activity.showCommercialAd(task.callbackInfo.adType);
            task.callbackInfo.isShown = true;
        }
    }
}
