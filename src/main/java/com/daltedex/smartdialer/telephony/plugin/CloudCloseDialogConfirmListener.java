/*
 * Positive-button handler for the cloud adapter's close confirmation. It opens the startup screen,
 * records a sync state and finishes the cloud activity.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class CloudCloseDialogConfirmListener implements View.OnClickListener {
    final DualSimCardAdapterCloud cloud;
    final ConfirmDialog dialog;

    CloudCloseDialogConfirmListener(DualSimCardAdapterCloud cloud, ConfirmDialog dialog) {
        this.cloud = cloud;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent homeIntent = IntentFactory.getStartupIntent(cloud);
        cloud.startActivity(homeIntent);
        dialog.dismiss();
        // syncState is written before finish() is called, so the cloud activity already holds 2
        // while it is being finished.
        cloud.syncState = 2;
        cloud.finish();
    }
}
