/*
 * Positive-button handler for the adapter's close confirmation. It reaches the adapter through the
 * click listener that built the dialog.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class AdapterCloseDialogConfirmListener implements View.OnClickListener {
    final DualSimCardAdapterClickListener parent;
    final ConfirmDialog dialog;

    AdapterCloseDialogConfirmListener(DualSimCardAdapterClickListener parent, ConfirmDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The startup screen is started before the dialog is dismissed and the adapter finished,
        // so the user lands there once the adapter closes.
        Intent homeIntent = IntentFactory.getStartupIntent(parent.adapter);
        parent.adapter.startActivity(homeIntent);
        dialog.dismiss();
        parent.adapter.finish();
    }
}
