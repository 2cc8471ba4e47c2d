package com.daltedex.smartdialer.touchlife.activity;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.websearch.WebSearchStats;

/**
 * The personal centre's profile entry (with the VIP state) opens the VIP account page.
 */
class MyProfileClickListener implements View.OnClickListener {
    final NewsPersonalCenterActivity activity;

    MyProfileClickListener(NewsPersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WebSearchStats.reportCustomEvent("native click_news_personal_center_profile");
        Intent intent = new Intent(activity, TouchLifePageActivity.class);
        intent.putExtra("EXTRA_URL_STRING",
                String.format("%s%s?type=vip", "http://dialer-voip.example", "/voip/user_account_details_view"));
        intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
        intent.putExtra("EXTRA_SHOW_TAB_BAR", false);
        activity.startActivity(intent);
    }
}
