/*
 * Handles the "yes" button of the delete-call-log guide dialog: remembers which contact was
 * chosen, opens the private contact guide screen, closes the dialog and logs a "yes" stats event.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

final class DeleteCallLogYesListener implements android.view.View.OnClickListener {
    final long contactId;
    final Context context;
    final ConfirmDialog dialog;

    DeleteCallLogYesListener(long contactId, Context context, ConfirmDialog dialog) {
        this.contactId = contactId;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Saved under the same key that the no and cancel paths reset to 0, so a nonzero value
        // marks the contact picked here.
        PrefUtil.setKey("private_contact_delete_calllog_twice_contact", contactId);
        Intent intent = new Intent(context, PrivateContactGuideActivity.class);
        context.startActivity(intent);
        dialog.dismiss();
        StatsLogger.record("path_private_contact", "delete_calllog_add_guide", "yes");
    }
}
