/*
 * Bound to one key at construction rather than reading a view tag. On click it passes that key to
 * the settings activity's guide strategy.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

/**
 * 权限引导项的点击动作
 */
class SettingsItemClickListener implements View.OnClickListener {
	final PermissionGuideActivityForSettings activity;
	final String key;
	
	SettingsItemClickListener(PermissionGuideActivityForSettings activity, String key) {
		this.activity = activity;
		this.key = key;
	}

    @Override
    public void onClick(View v) {
        
        activity.guideStrategy.guidePermission(key);
    }
}
