/*
 * OK button of the startup confirm dialog that records code 1 in the guide's stat map, dismisses
 * the dialog and finishes the startup guide.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class StartupConfirmOkListener implements View.OnClickListener {
  final MiuiV5PermissionStartupGuide guide;
  final ConfirmDialog dialog;

  StartupConfirmOkListener(MiuiV5PermissionStartupGuide guide, ConfirmDialog dialog) {
    this.guide = guide;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    guide.statMap.put("startup_confirm_dialog", 1);
    dialog.dismiss();
    // Finishing the guide is what separates OK from Later, which leaves the guide open.
    guide.finish();
  }
}
