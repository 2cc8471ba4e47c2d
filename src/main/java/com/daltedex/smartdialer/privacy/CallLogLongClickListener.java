/*
 * On a long press, asks for confirmation before deleting one call log row. Each press builds its
 * own dialog, and its confirm listener receives the pressed row's id.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;
import android.widget.AdapterView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class CallLogLongClickListener implements AdapterView.OnItemLongClickListener {
    final CallLogSlide calllogSlide;

    CallLogLongClickListener(CallLogSlide calllogSlide) {
        this.calllogSlide = calllogSlide;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, final long id) {
        if (calllogSlide.contentEnabled) {
            final ConfirmDialog dialog = ConfirmDialog.create(view.getContext(), 2,
                    R.string.dlg_standard_title, R.string.cm_delete_calllog);
            dialog.setNegativeListener(new LongClickCancelListener(this, dialog));
            dialog.setPositiveListener(new LongClickConfirmListener(this, id, dialog));
            dialog.show();
        }
        // Always returns true so the long press is consumed, even when content is disabled and no
        // dialog appears.
        return true;
    }
}
