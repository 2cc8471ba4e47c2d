package com.daltedex.smartdialer.touchlife.activity;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.voip.c2c.WalletCenter;
import com.daltedex.smartdialer.websearch.WebSearchStats;

/**
 * The personal centre's reward wallet entry opens the wallet.
 */
class SmsDeleteRunnable implements View.OnClickListener {
    final NewsPersonalCenterActivity activity;

    SmsDeleteRunnable(NewsPersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WebSearchStats.reportCustomEvent("native click_news_personal_center_wallet");
        activity.startActivity(new Intent(activity, WalletCenter.class));
    }
}
