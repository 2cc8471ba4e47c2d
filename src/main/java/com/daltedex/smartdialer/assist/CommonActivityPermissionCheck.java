/*
 * Looks at what is in the foreground and, when it matches one particular system permission screen,
 * launches a guide activity over it.
 */
package com.daltedex.smartdialer.assist;

import android.content.Intent;
import android.os.Build;

import com.daltedex.smartdialer.assist.slideframework.XiaomiGuide;
import com.daltedex.smartdialer.listener.BalloonLauncher;

class CommonActivityPermissionCheck implements Runnable {

    final CommonActivity activity;

    CommonActivityPermissionCheck(CommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String topActivityName;
        // From API 20 (KITKAT_WATCH) the lookup returns the foreground package name. On older
        // releases it returns the top activity's class name.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            topActivityName = BalloonLauncher.getForegroundPackage();
        } else {
            topActivityName = BalloonLauncher.getTopActivityClass();
        }
        // Each version test is paired with the string its own lookup can return, so a package name
        // is never compared against a class name. No match means nothing is started.
        if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT_WATCH && "com.miui.permcenter.permissions.AppPermissionsEditorActivity".equals(topActivityName))
                || (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH && "com.miui.securitycenter".equals(topActivityName))) {
            Intent intent = new Intent(activity, XiaomiGuide.class);
            activity.startActivity(intent);
        }
    }

}
