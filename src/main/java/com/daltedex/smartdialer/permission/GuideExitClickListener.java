/*
 * Handles giving up the guide. It logs a click index of -1, which sets the exit apart from item
 * indexes (0 and up). It then dismisses the dialog, asks the activity's strategy to recheck
 * permissions, and finishes the activity.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * 引导界面“放弃”按钮响应
 */
class GuideExitClickListener implements View.OnClickListener {
	final PermissionGuideActivity activity;
	final ConfirmDialog dialog;
	
	GuideExitClickListener(PermissionGuideActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

    @Override
    public void onClick(View v) {
    	StatsLogger.record("path_permission_guide", "permission_guide_click_index", -1);
    	
    	dialog.dismiss();
    	activity.guideStrategy.recheckPermissions();
        activity.finish();
    }
}
