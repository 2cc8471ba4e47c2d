/*
 * Dismisses the ConfirmDialog given at construction when the bound view is clicked, and leaves the
 * activity open and its guide state untouched.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * 对话框关闭按钮响应
 */
class DismissDialogClickListener implements View.OnClickListener {

	final PermissionGuideActivity activity;
	final ConfirmDialog dialog;
	
	DismissDialogClickListener(PermissionGuideActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

    @Override
    public void onClick(View v) {
    	dialog.dismiss();
    }
    
}
