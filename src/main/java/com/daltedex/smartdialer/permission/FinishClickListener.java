/*
 * Finishes the settings-variant permission guide activity when the bound view is clicked, so that
 * view acts as a close control.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

/**
 * Finish Activity
 */
class FinishClickListener implements View.OnClickListener{
	final PermissionGuideActivityForSettings activity;
	
	FinishClickListener(PermissionGuideActivityForSettings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
