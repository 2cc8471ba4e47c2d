/*
 * Routes clicks in MiuiPermissionStartupGuide by view id. Each of the three permission rows passes
 * its PermissionType to openPermission, funcbar_back calls goBack, and other views are ignored.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

import com.daltedex.common.R;

class StartupClickListener implements View.OnClickListener {
    private final MiuiPermissionStartupGuide owner;

    StartupClickListener(MiuiPermissionStartupGuide owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The branch comes from the clicked view's id, so one instance can serve all four views.
        switch (v.getId()) {
            case R.id.call_permission:
                owner.openPermission(MiuiPermissionStartupGuide.PermissionType.CALL_PERMISSION);
                break;
            case R.id.autoboot_permission:
                owner.openPermission(MiuiPermissionStartupGuide.PermissionType.AUTO_BOOT_PERMISSION);
                break;
            case R.id.data_permission:
                owner.openPermission(MiuiPermissionStartupGuide.PermissionType.DATA_PERMISSION);
                break;
            case R.id.funcbar_back:
                owner.goBack();
                break;
            default:
                break;
        }
    }
}
