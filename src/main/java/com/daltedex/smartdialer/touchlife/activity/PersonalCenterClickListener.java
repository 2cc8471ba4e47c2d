/*
 * Handles the personal-center button in the news list. It logs a click event, then opens the
 * personal center for a logged-in account, or otherwise the login dialog tagged news_feeds. Last,
 * it records a stats counter.
 */
package com.daltedex.smartdialer.touchlife.activity;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.websearch.WebSearchStats;

class PersonalCenterClickListener implements View.OnClickListener {

    final FindNewsListActivity activity;

    PersonalCenterClickListener(FindNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WebSearchStats.reportCustomEvent("native click_news_feeds_persion_center");
        if (AccountLogoutUtil.isLoggedIn()) {
            Intent intent = new Intent(activity, NewsPersonalCenterActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, LoginDialogActivity.class);
            intent.putExtra("login_from", "news_feeds");
            activity.startActivity(intent);
        }
        // Recorded after either screen is started, so the counter counts every tap whether or not
        // the user is logged in.
        StatsLogger.record("path_toutiao", "click_personal_center", Integer.valueOf(1));
    }
}
