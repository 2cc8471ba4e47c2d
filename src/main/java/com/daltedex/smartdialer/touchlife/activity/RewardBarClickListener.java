/*
 * Hides the reward bar and opens the login dialog tagged feeds_sign_bar. Unlike
 * RewardBarLoginListener, it neither checks the login state nor asks for a result, so request code
 * 131 never comes back from this path.
 */
package com.daltedex.smartdialer.touchlife.activity;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.common.R;

class RewardBarClickListener implements View.OnClickListener {

    final FindNewsListActivity activity;

    RewardBarClickListener(FindNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.findViewById(R.id.reward_bar).setVisibility(View.GONE);
        Intent loginIntent = new Intent(activity, LoginDialogActivity.class);
        loginIntent.putExtra("login_from", "feeds_sign_bar");
        activity.startActivity(loginIntent);
    }
}
