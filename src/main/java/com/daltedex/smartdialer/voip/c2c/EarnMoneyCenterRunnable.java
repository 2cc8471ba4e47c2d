package com.daltedex.smartdialer.voip.c2c;

import android.content.Intent;

import com.daltedex.smartdialer.model.AppContext2;

/**
 * Opens the wallet, where the bonus earned by the call is, with fresh values from the server.
 */
class EarnMoneyCenterRunnable implements Runnable {
    final VoipOutgoingActivity activity;

    EarnMoneyCenterRunnable(VoipOutgoingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(AppContext2.getContext(), WalletCenter.class);
        intent.putExtra("need_refresh_data", "true");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext2.getContext().startActivity(intent);
    }
}
