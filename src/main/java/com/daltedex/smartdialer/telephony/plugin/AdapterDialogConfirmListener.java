/*
 * Positive-button handler that leaves the dual-SIM adapter. It opens the startup screen, dismisses
 * its dialog and finishes the adapter, in that order.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class AdapterDialogConfirmListener implements View.OnClickListener {
    final DualSimCardAdapter adapter;
    final ConfirmDialog dialog;

    AdapterDialogConfirmListener(DualSimCardAdapter adapter, ConfirmDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The startup activity is launched before finish() so the adapter is replaced by it rather
        // than simply closed.
        Intent homeIntent = IntentFactory.getStartupIntent(adapter);
        adapter.startActivity(homeIntent);
        dialog.dismiss();
        adapter.finish();
    }
}
