/*
 * Click listener that dismisses the ConfirmDialog given at construction, closing it with no other
 * action.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class DialogDismissClickListener implements View.OnClickListener
{
	final ConfirmDialog dialog;
	
	DialogDismissClickListener(ConfirmDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
