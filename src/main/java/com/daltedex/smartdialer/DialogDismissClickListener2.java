/*
 * Click listener that only dismisses the ConfirmDialog passed to its constructor. onClick calls
 * the dialog without a null check, so it must not be null.
 */
package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DialogDismissClickListener2 implements View.OnClickListener
{
	final DialerSlideScreen screen;
	final ConfirmDialog dialog;
	
	DialogDismissClickListener2(final DialerSlideScreen dialerSlideScreen, final ConfirmDialog dialog)
	{
		this.screen = dialerSlideScreen;
		this.dialog = dialog;
	}
	
	public void onClick(final View view)
	{
		this.dialog.dismiss();
	}
}
