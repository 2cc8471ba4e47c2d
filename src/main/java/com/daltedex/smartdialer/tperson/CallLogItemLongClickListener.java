/*
 * Long-pressing a call-log row opens a confirm dialog for deleting that entry; the cancel listener
 * only dismisses it and the confirm listener receives the row id.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;
import android.widget.AdapterView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class CallLogItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final CallLogSlide owner;

    CallLogItemLongClickListener(CallLogSlide owner) {
		this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, final long id) {
        // While content is disabled no dialog opens, yet true is returned either way so the long
        // press is always consumed.
        if (owner.contentEnabled) {
			ConfirmDialog deleteItemDialog = ConfirmDialog.create(
					view.getContext(), 2,
					R.string.dlg_standard_title,
					R.string.cm_delete_calllog);
			deleteItemDialog
					.setCancelListener(new DeleteCancelClickListener(this,
							deleteItemDialog));
			deleteItemDialog.setConfirmListener(new RemoveClickListener(this, id,
					deleteItemDialog));

			deleteItemDialog.show();
        }
        return true;
    }

}
