/*
 * Opens the system's app permission editor for this package on the device types that DeviceUtil
 * and PackageUtil detect, then finishes at once without showing anything of its own. Each branch
 * ignores a missing target activity, and devices that match no branch simply finish.
 */
package com.daltedex.smartdialer.assist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.slideframework.XiaomiGuide;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.permission.PermissionManager;
import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.PackageUtil;

public class CommonActivity extends TPBaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DeviceUtil.isMiuiV6() || DeviceUtil.isMiuiV7() || DeviceUtil.isMiuiV8()) {
            // These versions take the package name as an extra; a check is posted 2000 ms later on
            // the application handler, so it runs after this activity has been finished.
            try {
                Intent i = new Intent();
                i.putExtra("extra_pkgname", getPackageName());
                i.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                startActivity(i);
                AppContext2.getInstance().getHandler().postDelayed(new CommonActivityPermissionCheck(this), 2000);
            } catch (ActivityNotFoundException e) {
                //ignore
            }
        } else if (DeviceUtil.isMiuiV5()) {
            // This version takes the process uid instead of the package name and also opens
            // XiaomiGuide on top of the editor.
            try {
                Intent i = new Intent();
                i.putExtra("extra_package_uid", android.os.Process.myUid());
                i.setClassName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor");
                startActivity(i);
                Intent intent = new Intent(this, XiaomiGuide.class);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                //ignore
            }
        } else if (PackageUtil.isPackageInstalled("com.huawei.systemmanager")) {
            PermissionManager.getStrategy(this).openHuaweiPermissionPage();
        }

        // Reached on every path, including when starting an editor failed.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records usage id "039" under the usage sequence path each time this activity is
        // destroyed.
        StatsLogger.recordPath("path_usage_sequence", "usage_id", "039");
    }
}
