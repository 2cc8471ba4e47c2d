package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Dismisses the given dialog. The stored screen is not used by this click.
 */
class DialogDismissClickListener implements View.OnClickListener
{
	final DialerSlideScreen screen;
	final ConfirmDialog dialog;
	
	DialogDismissClickListener(final DialerSlideScreen dialerSlideScreen, final ConfirmDialog dialog)
	{
		this.screen = dialerSlideScreen;
		this.dialog = dialog;
	}
	
	public void onClick(final View view)
	{
		this.dialog.dismiss();
	}
}
