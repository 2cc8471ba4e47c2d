/*
 * Routes clicks on the rate page by view id. The rate button hands off to page.rateOnMarket().
 * Each share icon logs a stat, fills page.shareHelper from string resources and shares to one
 * channel. The back button finishes the page, and unlisted ids do nothing.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.common.R;

class RatePageClickListener implements View.OnClickListener
{
    final RatePage page;

    RatePageClickListener(RatePage page)
    {
        this.page = page;
    }

    @Override
    public void onClick(View v)
    {
        // Each share case sets its text before calling share, so the helper has it when sharing
        // starts.
        switch (v.getId()) {

            case R.id.rate:

                StatsLogger.record("rate_app_click");
                page.rateOnMarket();
                break;

            case R.id.share_icon_wechat:

                StatsLogger.record("rate_share_wechat");
                page.shareHelper.setTitle(page.getString(R.string.rate_share_title_wechat));
                page.shareHelper.setContent(page.getString(R.string.rate_share_content_wechat));
                page.shareHelper.share("wechat", null, false);
                break;

            case R.id.share_icon_timeline:

                StatsLogger.record("rate_share_timeline");
                // Only a title is set for the timeline channel; no content is set here.
                page.shareHelper.setTitle(page.getString(R.string.rate_share_title_timeline));
                page.shareHelper.share("timeline", null, false);
                break;

            case R.id.share_icon_qq:

                StatsLogger.record("rate_share_qq");
                page.shareHelper.setTitle(page.getString(R.string.rate_share_title_qq));
                page.shareHelper.setContent(page.getString(R.string.rate_share_content_qq));
                page.shareHelper.share("qq", null, false);
                break;

            case R.id.share_icon_qzone:

                StatsLogger.record("rate_share_qzone");
                // Qzone reuses the QQ title and content strings; only the channel key differs.
                page.shareHelper.setTitle(page.getString(R.string.rate_share_title_qq));
                page.shareHelper.setContent(page.getString(R.string.rate_share_content_qq));
                page.shareHelper.share("qzone", null, false);
                break;

            case R.id.funcbar_back:

                page.finish();
                break;
        }
    }
}
