/*
 * Reward-dialog callback that, once the reward flow completes, asks the wallet to refresh its
 * data, reaching it through the click listener that created it.
 */
package com.daltedex.smartdialer.voip.c2c;

class WalletRewardCallback implements VoipC2cUtils.RewardCallback {
    final WalletClickListener clickListener;
    WalletRewardCallback(final WalletClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onComplete() {
        clickListener.walletCenter.requestRefresh();
    }

}
