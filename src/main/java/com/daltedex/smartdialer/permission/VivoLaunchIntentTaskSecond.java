package com.daltedex.smartdialer.permission;

import android.content.Intent;

/**
 * Second deferred launcher for the vivo strategy; when run, it starts its stored intent from the
 * strategy's context, like the first task.
 */
class VivoLaunchIntentTaskSecond implements Runnable {
    final VivoPermissionGuideStrategy strategy;
    final Intent intent;

    VivoLaunchIntentTaskSecond(VivoPermissionGuideStrategy strategy, Intent intent) {
        this.strategy = strategy;
        this.intent = intent;
    }

    @Override
    public void run() {
        strategy.context.startActivity(intent);
    }
}
