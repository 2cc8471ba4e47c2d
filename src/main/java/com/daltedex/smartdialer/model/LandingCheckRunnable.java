/*
 * Deferred launch check that asks WebSearchLocateManager for a location at most once every five
 * hours (5*60*60*1000 = 18,000,000 ms) and stores the time it did so. onAppLaunch posts it ten
 * seconds after launch with the new launch count and whether a startup ad was due. A stored time
 * of 0 means no earlier location, so this check never performs the first one.
 */
package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;

final class LandingCheckRunnable implements Runnable
{
    final int launchCount;
    final boolean showAds;

    LandingCheckRunnable(int launchCount, boolean showAds)
    {
        this.launchCount = launchCount;
        this.showAds = showAds;
    }

    @Override
    public void run()
    {
        long lastCheckTime = PrefUtil.getKeyLong("locate_done_after_init_time", 0);
        long nowMilli = System.currentTimeMillis();
	    // The landing page counts as pending unless privacy is enabled and need_show_landing_page
	    // is false.
	    boolean shouldShowPrivacyDialog = PrefEssentialUtil
			    .getKeyBoolean("enable_privacy", false)
			    ? PrefEssentialUtil.getKeyBoolean("need_show_landing_page", true)
			    : true;
        // locate every 5hrs
        if (nowMilli - lastCheckTime > 5*60*60*1000l && lastCheckTime > 0)
        {
            // && binds before ||, so locating runs on devices that are neither low-performance nor
            // background-restricted, or else only after the first launch when no ad was due and no
            // landing page is pending.
            if (!DeviceUtil.isLowPerformanceDevice() && !DeviceUtil.isRestrictedBackgroundRom() || (launchCount > 1 && !showAds && !shouldShowPrivacyDialog))
            {
                WebSearchLocateManager.getInstance().locate();
                PrefUtil.setKey("locate_done_after_init_time", nowMilli);
            }
        }
    }
}
