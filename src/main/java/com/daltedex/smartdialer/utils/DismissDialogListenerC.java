/*
 * Closes the given confirm dialog whenever the view this listener is attached to is clicked.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class DismissDialogListenerC implements View.OnClickListener
{
	final ConfirmDialog dialog;

	DismissDialogListenerC(ConfirmDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
