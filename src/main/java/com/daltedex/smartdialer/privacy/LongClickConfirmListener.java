/*
 * Deletes the one call log row chosen by a long press. The task runs in
 * OPERATION_REMOVE_AND_DELETE mode, where only the row whose _ID equals id is removed, and the
 * slide refreshes afterwards.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class LongClickConfirmListener implements View.OnClickListener {
    final CallLogLongClickListener hander;
    final long id;
    final ConfirmDialog dialog;

    LongClickConfirmListener(CallLogLongClickListener hander, long id, ConfirmDialog dialog) {
        this.hander = hander;
        this.id = id;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        new CallLogSlide.CallLogTask(hander.calllogSlide, CallLogSlide.CallLogTask.OPERATION_REMOVE_AND_DELETE,
                hander.calllogSlide.numbers, id).execute();
        // Dismissed right away; the delete finishes later.
        dialog.dismiss();
    }
}
