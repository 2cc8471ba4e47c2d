/*
 * Closes the given confirm dialog whenever the view this listener is attached to is clicked.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class DismissDialogListener implements View.OnClickListener
{
	final ConfirmDialog dialog;

	DismissDialogListener(ConfirmDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
