/*
 * Settings button handler for the MIUI denial dialog. It logs true for the permission key and
 * opens the MIUI app permissions editor for this package. It then dismisses the dialog and
 * schedules PermissionGuideNavigator to open a guide once the editor is in front.
 */
package com.daltedex.smartdialer.permission;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.util.Map;

class PermissionSettingsClickListener implements View.OnClickListener {
  final MiuiV6PermissionDenialActivity activity;
  final Map permissionMap;
  final String permissionKey;
  final ConfirmDialog dialog;
  final int permissionType;

  PermissionSettingsClickListener(MiuiV6PermissionDenialActivity activity, Map permissionMap, String permissionKey, ConfirmDialog dialog, int permissionType) {
    this.activity = activity;
    this.permissionMap = permissionMap;
    this.permissionKey = permissionKey;
    this.dialog = dialog;
    this.permissionType = permissionType;
  }

  @Override
  public void onClick(View v) {
    try {
      // Recorded before the launch, so the stat is logged even if the editor activity is not
      // found.
      permissionMap.put(permissionKey, true);
      StatsLogger.record("path_permission_denial", permissionMap);
      Intent intent = new Intent();
      intent.putExtra("extra_pkgname", activity.getPackageName());
      // Explicit component in the security center; the extra_pkgname extra carries this app's
      // package name to the editor.
      intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
      // If this throws ActivityNotFoundException, the dismissal and the delayed guide are both
      // skipped, and the dialog stays open.
      activity.startActivity(intent);
      dialog.dismiss();
      // Posted to the main handler with a delay so the foreground check runs once the editor is in
      // front.
      AppContext2.getInst().getMainHandler().postDelayed(new PermissionGuideNavigator(this), 500L);
    } catch (ActivityNotFoundException ex) {
    }
  }
}
