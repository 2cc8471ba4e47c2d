package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Dismisses the given dialog; made with the screen alone, it dismisses the screen's empty call
 * log prompt.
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

	DialogDismissClickListener(DialerSlideScreen screen) {
		this(screen, null);
	}
	
	public void onClick(final View view)
	{
		if (this.dialog != null) {
			this.dialog.dismiss();
			return;
		}
		// The field is cleared after dismissing, so a repeated click finds null and does nothing.
		if (screen.emptyCallLogDialog != null) {
			screen.emptyCallLogDialog.dismiss();
			screen.emptyCallLogDialog = null;
		}
	}
}
