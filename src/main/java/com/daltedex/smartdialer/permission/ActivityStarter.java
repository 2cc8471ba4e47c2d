/*
 * Runnable that, when run, starts the held intent from the host's activity, so the launch can be
 * deferred.
 */
package com.daltedex.smartdialer.permission;

import android.content.Intent;

class ActivityStarter implements Runnable {
  final PermissionGuideHost host;
  final Intent intent;

  ActivityStarter(PermissionGuideHost host, Intent intent) {
    this.host = host;
    this.intent = intent;
  }

  @Override
  public void run() {
    host.activity.startActivity(intent);
  }
}
