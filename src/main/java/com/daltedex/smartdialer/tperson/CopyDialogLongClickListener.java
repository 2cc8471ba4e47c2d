/*
 * Long-pressing the displayed number opens a confirm dialog offering to copy it; tapping the
 * dialog's message text performs the copy through CopyConfirmClickListener.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class CopyDialogLongClickListener implements View.OnLongClickListener {

	final PersonDetailTab owner;

    CopyDialogLongClickListener(PersonDetailTab owner) {
		this.owner = owner;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onLongClick(View v) {
        // Disabled content shows no dialog, yet true is returned in both cases so the long press
        // is always consumed.
        if (owner.contentEnabled) {
            ConfirmDialog dialog = ConfirmDialog.create(owner.getActivity(), 0, R.string.dlg_standard_title, R.string.copy_content_to_clipboard);
            LinearLayout root = (LinearLayout) dialog.findViewById(R.id.root);
            TextView text = (TextView) root.findViewById(R.id.msg);
            dialog.show();
            text.setOnClickListener(new CopyConfirmClickListener(this, dialog));
        }
        return true;
    }

}
