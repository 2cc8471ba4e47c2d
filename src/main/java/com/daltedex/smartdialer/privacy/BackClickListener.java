/*
 * Forwards a click on its view to the security activity's back handling, exactly as if Back were
 * pressed.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class BackClickListener implements View.OnClickListener {

  final PrivateContactSecurityActivity activity;

  BackClickListener(PrivateContactSecurityActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onBackPressed();
  }
}
