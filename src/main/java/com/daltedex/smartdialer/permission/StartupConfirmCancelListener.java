/*
 * Records code 3 under startup_confirm_dialog in the guide's stat map when the confirm dialog is
 * cancelled; the OK and Later buttons record 1 and 2.
 */
package com.daltedex.smartdialer.permission;

import android.content.DialogInterface;

class StartupConfirmCancelListener implements DialogInterface.OnCancelListener {
  final MiuiV5PermissionStartupGuide guide;

  StartupConfirmCancelListener(MiuiV5PermissionStartupGuide guide) {
    this.guide = guide;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    guide.statMap.put("startup_confirm_dialog", 3);
  }
}
