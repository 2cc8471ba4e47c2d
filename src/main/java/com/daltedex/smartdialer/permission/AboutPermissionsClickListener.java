/*
 * Opens the in-app browser on the permissions explanation page when the bound view is clicked. The
 * URL and title come from string resources, and two boolean extras are set to true.
 */
package com.daltedex.smartdialer.permission;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.common.R;

/**
 * 关于权限说明点击
 */
class AboutPermissionsClickListener implements View.OnClickListener {
	final PermissionGuideActivityForSettings activity;
	
	AboutPermissionsClickListener(PermissionGuideActivityForSettings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, BrowserActivity.class);
		intent.putExtra("target_forward_url", activity.getString(R.string.about_permissions_url));
		intent.putExtra("target_forward_title", activity.getString(R.string.about_permissions_title));
		intent.putExtra("extra_disable_quick_back", true);
		intent.putExtra("extra_enable_refresh_page_title", true);
		// If no activity can handle the intent, the click does nothing. Any other throwable is
		// rethrown unchanged.
		try{
			activity.startActivity(intent);
		}catch(ActivityNotFoundException ex){
			
		}catch(Throwable t){
			throw t;
		}
	}

}
