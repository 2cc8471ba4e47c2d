/*
 * Confirm action of the denial dialog. It records true under key in the settings map as a
 * path_permission_denial event, opens CommonActivity from the denial activity and then dismisses
 * the dialog.
 */
package com.daltedex.smartdialer.permission;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.CommonActivity;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.util.Map;

class OpenCommonActivityClickListener implements View.OnClickListener {
    final MiuiV5PermissionDenialActivity owner;
    final Map settings;
    final String key;
    final ConfirmDialog dialog;

    OpenCommonActivityClickListener(MiuiV5PermissionDenialActivity owner, Map settings, String key, ConfirmDialog dialog) {
        this.owner = owner;
        this.settings = settings;
        this.key = key;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Stats are recorded before startActivity, so they are logged even if the launch fails; an
        // ActivityNotFoundException then skips dismiss(), and the dialog stays on screen.
        try {
            settings.put(key, true);
            StatsLogger.record("path_permission_denial", settings);
            intent = new Intent(owner, CommonActivity.class);
            owner.startActivity(intent);
            dialog.dismiss();
        } catch (ActivityNotFoundException e) {
            //ignore
        }
    }
}
