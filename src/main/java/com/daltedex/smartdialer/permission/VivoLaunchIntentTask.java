/*
 * Deferred task that starts a prepared intent from the vivo strategy's context when run, so a
 * launch can be posted to run later.
 */
package com.daltedex.smartdialer.permission;

import android.content.Intent;

class VivoLaunchIntentTask implements Runnable {
    final VivoPermissionGuideStrategy strategy;
    final Intent intent;

    VivoLaunchIntentTask(VivoPermissionGuideStrategy strategy, Intent intent) {
        this.strategy = strategy;
        this.intent = intent;
    }

    @Override
    public void run() {
        strategy.context.startActivity(intent);
    }
}
