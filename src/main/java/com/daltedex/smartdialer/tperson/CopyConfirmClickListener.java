/*
 * Copies the detail tab's displayText to the clipboard when the copy dialog's message is tapped,
 * shows a success toast and closes the dialog. The tab is reached through the long-click listener
 * that built the dialog.
 */
package com.daltedex.smartdialer.tperson;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class CopyConfirmClickListener implements View.OnClickListener {

	final CopyDialogLongClickListener parent;
	final ConfirmDialog dialog;

    CopyConfirmClickListener(CopyDialogLongClickListener parent, ConfirmDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // The deprecated android.text.ClipboardManager stores plain text, hence the suppressed
        // warning.
        ClipboardManager cbm = (ClipboardManager) parent.owner.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cbm.setText(parent.owner.displayText);
        ToastUtil.show(parent.owner.getActivity(), R.string.copy_content_success, Toast.LENGTH_SHORT);
        this.dialog.dismiss();
    }

}
