/*
 * Opens the login dialog from the reward bar only when no account is logged in. A tap while logged
 * in does nothing, not even the stats event.
 */
package com.daltedex.smartdialer.touchlife.activity;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.websearch.WebSearchStats;

class RewardBarLoginListener implements View.OnClickListener {

    final FindNewsListActivity activity;

    RewardBarLoginListener(FindNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!AccountLogoutUtil.isLoggedIn()) {
            WebSearchStats.reportCustomEvent("native click_news_reward_bar");
            Intent loginIntent = new Intent(activity, LoginDialogActivity.class);
            loginIntent.putExtra("login_from", "feeds_sign_bar");
            // Started for a result with request code 131, so the activity's result handling can
            // tell this login apart once it returns.
            activity.startActivityForResult(loginIntent, 131);
        }
    }
}
