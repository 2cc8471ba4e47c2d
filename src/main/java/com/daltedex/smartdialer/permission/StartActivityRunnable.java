/*
 * Wraps an activity launch in a Runnable: run() starts the captured intent from the host's
 * activity, which is read only when run executes.
 */
package com.daltedex.smartdialer.permission;

import android.content.Intent;

class StartActivityRunnable implements Runnable {
    final PermissionGuideHost host;
    final Intent intent;

    StartActivityRunnable(PermissionGuideHost host, Intent intent) {
        this.host = host;
        this.intent = intent;
    }

    @Override
    public void run() {
        host.activity.startActivity(this.intent);
    }
}
