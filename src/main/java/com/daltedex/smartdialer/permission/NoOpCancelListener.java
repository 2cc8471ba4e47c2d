/*
 * Cancel listener whose handler ignores the event, so cancelling a dialog it is attached to
 * triggers nothing further. The held activity is never consulted.
 */
package com.daltedex.smartdialer.permission;

import android.content.DialogInterface;

/**
 * onCancel方法什么都不做
 */
class NoOpCancelListener implements DialogInterface.OnCancelListener {

	final PermissionGuideActivity activity;

	NoOpCancelListener(PermissionGuideActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

}
