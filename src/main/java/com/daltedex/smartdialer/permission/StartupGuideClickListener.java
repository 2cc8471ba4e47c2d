/*
 * Shared click handler for the startup guide's views that routes by view id. The back bar goes
 * back, and the toast and app permission items each open the matching permission guide.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

import com.daltedex.common.R;

class StartupGuideClickListener implements View.OnClickListener {
  final MiuiV5PermissionStartupGuide guide;

  StartupGuideClickListener(MiuiV5PermissionStartupGuide guide) {
    this.guide = guide;
  }

  @Override
  public void onClick(View view) {
    // Clicks on any other view id fall through the switch and do nothing.
    switch (view.getId()) {
      case R.id.funcbar_back:
        guide.goBack();
        break;
      case R.id.toast_permission:
        guide.showPermissionGuide(MiuiV5PermissionStartupGuide.PermissionType.TOAST_PERMISSION);
        break;
      case R.id.app_permission:
        guide.showPermissionGuide(MiuiV5PermissionStartupGuide.PermissionType.APP_PERMISSION);
        break;
    }
  }
}
