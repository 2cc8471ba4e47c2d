/*
 * Deferred step that runs after the MIUI app permissions editor is launched. It checks what is in
 * the foreground and, only if the MIUI security center is in front, opens a guide activity chosen
 * by the outer listener's permission type.
 */
package com.daltedex.smartdialer.permission;

import android.content.Intent;
import android.os.Build;

import com.daltedex.smartdialer.assist.MiuiGuide;
import com.daltedex.smartdialer.listener.BalloonLauncher;

class PermissionGuideNavigator implements Runnable {
  final PermissionSettingsClickListener outer;

  PermissionGuideNavigator(PermissionSettingsClickListener outer) {
    this.outer = outer;
  }

  @Override
  public void run() {
    String className;
    // From KITKAT_WATCH on, the foreground package name is read; before that, the top activity
    // class is read. The check below therefore compares a package name on newer systems and the
    // editor's class name on older ones.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
      className = BalloonLauncher.getForegroundPackage();
    } else {
      className = BalloonLauncher.getTopActivityClass();
    }

    // Show the guide only when the MIUI permission editor is in front
    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH && "com.miui.permcenter.permissions.AppPermissionsEditorActivity".equals(className)) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && "com.miui.securitycenter".equals(className))) {
      Intent intent = null;
      // Types 1 and 2 both open the general guide and pass the type as an extra. Type 3 opens
      // MiuiGuide instead.
      switch (outer.permissionType) {
        case 1:
          intent = new Intent(outer.activity, MiuiPermissionGeneralGuide.class);
          intent.putExtra("extra_permission_type", 1);
          break;
        case 2:
          intent = new Intent(outer.activity, MiuiPermissionGeneralGuide.class);
          intent.putExtra("extra_permission_type", 2);
          break;
        case 3:
          intent = new Intent(outer.activity, MiuiGuide.class);
          break;
      }

      outer.activity.startActivity(intent);
    }
  }
}
