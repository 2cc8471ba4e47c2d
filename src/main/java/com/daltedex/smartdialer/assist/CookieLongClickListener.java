/*
 * On a long press, shows the stored "seattle_tp_cookie" preference as the body of a one-button
 * confirm dialog. If the preference is absent, the body is an empty string. The dialog's confirm
 * action only dismisses it.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class CookieLongClickListener implements View.OnLongClickListener{
	final LoginDialogActivity activity;

	CookieLongClickListener(LoginDialogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View arg0) {
		final ConfirmDialog dialog;
		String content = PrefEssentialUtil.getKeyString(
				"seattle_tp_cookie", "");

		dialog = ConfirmDialog.create(activity, 1,
				activity.getString(R.string.dlg_standard_title), content);
		dialog.setConfirmListener(new DialogDismissClickListener(this, dialog));
		dialog.show();
		// Returning false leaves the long press unconsumed, so the view may still act on it.
		return false;
	}

}
