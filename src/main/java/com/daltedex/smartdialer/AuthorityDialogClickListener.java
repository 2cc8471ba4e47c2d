/*
 * Click handler for a confirm dialog. It closes the dialog, re-runs the call log query with the
 * screen's current filter type, and stores false under the "authority_calllog_dialog_show"
 * preference key.
 */
package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class AuthorityDialogClickListener implements View.OnClickListener
{
	final DialerSlideScreen screen;
	final ConfirmDialog dialog;
	
	AuthorityDialogClickListener(final DialerSlideScreen dialerSlideScreen, final ConfirmDialog dialog)
	{
		this.screen = dialerSlideScreen;
		this.dialog = dialog;
	}
	
	public void onClick(final View view)
	{
		this.dialog.dismiss();
		// The query result comes back through the screen's calllogLoadCallback, so this listener
		// never touches the list itself.
		AppContext2.getInstance().getCalllog().queryCalllogs(this.screen.calllogFilter.type, this.screen.calllogLoadCallback);
		PrefUtil.setKey("authority_calllog_dialog_show", false);
	}
}
