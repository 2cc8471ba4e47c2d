package com.daltedex.smartdialer.permission;

import android.content.Intent;

/**
 * Runnable that launches the held intent from the MIUI V6 strategy's activity when run, so the
 * launch can be deferred to whenever the Runnable executes.
 */
class ThirdStrategyActivityStarter implements Runnable {
    final MiuiV6PermissionGuideStrategy strategy;
    final Intent intent;

    ThirdStrategyActivityStarter(MiuiV6PermissionGuideStrategy strategy, Intent intent) {
        this.strategy = strategy;
        this.intent = intent;
    }

    @Override
    public void run() {
        strategy.activity.startActivity(intent);
    }
}
