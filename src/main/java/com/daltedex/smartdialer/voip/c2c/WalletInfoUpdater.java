/*
 * Account-info callback that fills the wallet screen's five summary texts: cash, coupons, minutes,
 * traffic and privilege days. A null item leaves every text as it was.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.net.AccountInfoItem;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.util.Locale;

class WalletInfoUpdater implements C2CSender.AccountInfoCallback {
    final WalletCenter walletCenter;
    WalletInfoUpdater(WalletCenter walletCenter) {
        this.walletCenter = walletCenter;
    }
    @Override
    public void onAccountInfo(AccountInfoItem item) {
        if (null == item) {
            return;
        }

        // Cash is held in hundredths, so 1234 shows as "12.34". Locale.US keeps the decimal
        // separator a dot whatever the device locale.
        walletCenter.mCashInfo.setText(
                walletCenter.getString(R.string.personal_center_wallet_cash_unit,
                        String.format(Locale.US, "%.2f", (double) item.cash / 100.0))
        );
        walletCenter.mCouponInfo.setText(
                walletCenter.getString(R.string.personal_center_wallet_coupon_unit, item.cards)
        );
        // The raw minutes value is first passed through the wallet's toMinutes, and the returned
        // int is what is shown.
        int minutes = walletCenter.toMinutes(item.minutes);
        walletCenter.mDialInfo.setText(
                walletCenter.getString(R.string.personal_center_wallet_dial_unit, minutes)
        );
        final float leftFlow = item.trafficF;
        walletCenter.mFlowInfo.setText(
                walletCenter.getString(
                        R.string.personal_center_wallet_flow_unit, leftFlow)
        );
        // Privilege days come from the stored preference rather than the item, with 0 when nothing
        // is stored.
        walletCenter.mVipInfo.setText(
                walletCenter.getString(
                        R.string.personal_center_wallet_vip_unit, PrefUtil.getKeyInt("voip_privilege_remaining_days", 0))
        );
    }


}
