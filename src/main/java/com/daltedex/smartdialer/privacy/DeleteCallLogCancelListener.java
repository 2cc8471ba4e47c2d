/*
 * When the delete-call-log guide dialog is cancelled, stores 0 as the remembered contact id and
 * records a cancel event to stats.
 */
package com.daltedex.smartdialer.privacy;

import android.content.DialogInterface;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;

final class DeleteCallLogCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
        // Zero means no contact is pending; DeleteCallLogYesListener writes a real contact id
        // under this same key.
        PrefUtil.setKey("private_contact_delete_calllog_twice_contact", 0L);
        StatsLogger.record("path_private_contact", "delete_calllog_add_guide", "cancel");
    }
}
