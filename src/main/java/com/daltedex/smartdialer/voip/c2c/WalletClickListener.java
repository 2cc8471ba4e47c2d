/*
 * Dispatches clicks on the wallet screen by view id. The actions are going back, opening the
 * account details web page, the privilege, C2C, traffic and cash centers, the recharge price page,
 * or the reward dialog. The wallet activity is the context for every intent. The reward branch
 * passes a WalletRewardCallback holding this listener, so the wallet refreshes when the dialog
 * completes.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.websearch.WebSearchUrls;
import com.daltedex.common.R;

class WalletClickListener implements View.OnClickListener {
    /**
     * WalletRewardCallback reads this to reach the wallet for its refresh.
     */
    final WalletCenter walletCenter;

    WalletClickListener(final WalletCenter walletCenter) {
        this.walletCenter = walletCenter;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
                walletCenter.onBackPressed();
                break;
            case R.id.setting:
                // Builds a web page intent for the account details page. The null and the three
                // booleans are passed by position, following IntentFactory's parameter order.
                intent = IntentFactory.createTouchLifePageIntent(
                        "https://voip.dialer.example/voip/user_account_details_view",
                        null,
                        false,
                        true,
                        false);
                walletCenter.startActivity(intent);
                break;
            case R.id.vip:
                intent = new Intent(walletCenter, PrivilegeCenter.class);
                walletCenter.startActivity(intent);
                break;
            case R.id.dial:
                intent = new Intent(walletCenter, C2CCenter.class);
                walletCenter.startActivity(intent);
                break;
            case R.id.flow:
                intent = new Intent(walletCenter, TrafficCenter.class);
                walletCenter.startActivity(intent);
                break;
            case R.id.cash:
                intent = new Intent(walletCenter, CashCenter.class);
                walletCenter.startActivity(intent);
                break;
            case R.id.coupon:
                intent = new Intent(walletCenter, TouchLifePageActivity.class);
                intent.putExtra("EXTRA_URL_STRING",
                        WebSearchUrls.getRechargePriceUrl());
                intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                walletCenter.startActivity(intent);
                break;
            case R.id.reward:
                // This case has no break and runs on into default, which only breaks, so the
                // outcome is the same.
                VoipC2cUtils.showRewardDialog(walletCenter, new WalletRewardCallback(this));
            default:
                break;
        }
    }


}
