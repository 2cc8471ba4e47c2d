/*
 * Leaves the password-input screen for the security activity with a security_type extra of 2, and
 * finishes the current activity so Back does not return to it.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Intent;
import android.view.View;

class GoToSecurityListener implements View.OnClickListener {

  final PrivateContactInputPasswordActivity activity;

  GoToSecurityListener(PrivateContactInputPasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    Intent i = new Intent(activity, PrivateContactSecurityActivity.class);
    i.putExtra("security_type", 2);
    activity.startActivity(i);
    activity.finish();
  }
}
