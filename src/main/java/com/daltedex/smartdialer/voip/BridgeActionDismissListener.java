/*
 * Click handler that passes its stored action string to the bridge's web callback as a success,
 * then dismisses the given dialog.
 */
package com.daltedex.smartdialer.voip;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class BridgeActionDismissListener implements android.view.View.OnClickListener {

	BridgeActionDismissListener(GeneralBridge bridge, String action, ConfirmDialog dialog)
	{
		this.bridge = bridge;
		this.dialog = dialog;
		this.action = action;
	}

	public void onClick(View v)
	{
		this.bridge.webCallback.onSuccess(this.action);
		dialog.dismiss();
	}

	final ConfirmDialog dialog;
	final String action;
	final GeneralBridge bridge;
}
