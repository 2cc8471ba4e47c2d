package com.daltedex.smartdialer.touchlife.activity;

import com.daltedex.smartdialer.net.AccountInfoItem;
import com.daltedex.smartdialer.voip.c2c.C2CSender;

/**
 * Fresh account information arrived: the personal centre shows the VIP state again.
 */
class ObsoleteSyncRunnable implements C2CSender.AccountInfoCallback {
    final NewsPersonalCenterActivity activity;

    ObsoleteSyncRunnable(NewsPersonalCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccountInfo(AccountInfoItem accountInfoItem) {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.refreshVipStatus();
                }
            });
        }
    }
}
