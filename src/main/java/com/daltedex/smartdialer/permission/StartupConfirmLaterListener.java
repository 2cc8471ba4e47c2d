/*
 * Later button of the startup confirm dialog that records code 2 in the guide's stat map. Unlike
 * the OK button, it dismisses only the dialog and leaves the startup guide open.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class StartupConfirmLaterListener implements View.OnClickListener {
  final MiuiV5PermissionStartupGuide guide;
  final ConfirmDialog dialog;

  StartupConfirmLaterListener(MiuiV5PermissionStartupGuide guide, ConfirmDialog dialog) {
    this.guide = guide;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    guide.statMap.put("startup_confirm_dialog", 2);
    dialog.dismiss();
  }
}
