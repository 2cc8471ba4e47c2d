/*
 * Runnable that calls refreshViews on the password-input activity it reaches through the
 * RefreshTask's outer field.
 */
package com.daltedex.smartdialer.privacy;

class RefreshRunnable implements Runnable {

  final PrivateContactInputPasswordActivity.RefreshTask host;

  RefreshRunnable(PrivateContactInputPasswordActivity.RefreshTask host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.outer.refreshViews();
  }
}
