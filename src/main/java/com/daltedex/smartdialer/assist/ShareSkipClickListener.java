/*
 * Skips sharing: logs the skip and opens the rate page, without finishing this page here.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;

class ShareSkipClickListener implements View.OnClickListener
{

    final RateSharePage page;

    ShareSkipClickListener(RateSharePage page)
    {
        this.page = page;
    }

    @Override
    public void onClick(View v)
    {
        StatsLogger.record("rate_share_skip");
        RateApp.startRatePage();
    }
}
