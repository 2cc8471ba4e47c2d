/*
 * Handles the "no" button of the delete-call-log guide dialog: resets the pending contact id to 0,
 * closes the dialog and logs a "no" stats event.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

final class DeleteCallLogNoListener implements android.view.View.OnClickListener {
    /**
     * Dialog this button belongs to; it is dismissed on every click.
     */
    final ConfirmDialog dialog;

    DeleteCallLogNoListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        PrefUtil.setKey("private_contact_delete_calllog_twice_contact", 0L);
        dialog.dismiss();
        StatsLogger.record("path_private_contact", "delete_calllog_add_guide", "no");
    }
}
