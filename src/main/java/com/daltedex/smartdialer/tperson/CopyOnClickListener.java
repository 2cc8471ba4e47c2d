/*
 * Click handler for a confirm dialog's copy action: it puts the outer page's clickedName on the
 * clipboard, confirms with a toast and closes the dialog.
 */
package com.daltedex.smartdialer.tperson;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class CopyOnClickListener implements View.OnClickListener {
	final PersonSlidePage.ItemLongClickListener owner;
	final ConfirmDialog dialog;

	CopyOnClickListener(final PersonSlidePage.ItemLongClickListener owner, final ConfirmDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		// Uses the android.text ClipboardManager, whose setText stores plain text.
		final ClipboardManager manager = (ClipboardManager)this.owner.outer.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setText(this.owner.outer.clickedName);
		ToastUtil.show(this.owner.outer.getActivity(), R.string.copy_content_success, 0);
		this.dialog.dismiss();
	}
}
