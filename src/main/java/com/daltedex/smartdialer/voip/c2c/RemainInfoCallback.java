/*
 * Callback that refreshes the C2C center's account display when remaining-account info arrives; a
 * null info leaves the screen unchanged.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.voip.entry.AccountRemainInfo;

class RemainInfoCallback implements C2CSender.AccountRemainCallback {
    final C2CCenter center;
    RemainInfoCallback(C2CCenter center) {
        this.center = center;
    }

    @Override
    public void onAccountRemain(AccountRemainInfo info) {
        if (null != info) {
            center.updateAccountInfo();
        }
    }


}
