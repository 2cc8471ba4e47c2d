/*
 * Handles the dual-SIM adapter's back button and feedback link. The back button asks for
 * confirmation while the check is still in progress, through the adapter close listeners, and goes
 * straight to the startup screen otherwise. The feedback link opens the feedback screen and closes
 * the adapter.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class DualSimCardAdapterClickListener implements View.OnClickListener {
    final DualSimCardAdapter adapter;

    DualSimCardAdapterClickListener(DualSimCardAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.funcbar_back: {
                // Steps 0 to 3 count as mid-check and need confirmation. For example, a step of 2
                // shows the dialog, while 4 launches the startup screen and finishes at once.
                if (adapter.step <= 3) {
                    ConfirmDialog akdialog = ConfirmDialog.create(adapter, 2, R.string.dlg_standard_title, R.string.dualsim_close_action);
                    akdialog.setPositiveButton(R.string.dualsim_close_action_positive);
                    akdialog.setNegativeButton(R.string.dualsim_close_action_negative);
                    akdialog.setPositiveListener(new AdapterCloseDialogConfirmListener(this, akdialog));
                    akdialog.setNegativeListener(new AdapterCloseDialogCancelListener(this, akdialog));
                    akdialog.show();
                } else {
                    Intent homeIntent = IntentFactory.getStartupIntent(adapter);
                    adapter.startActivity(homeIntent);
                    adapter.finish();
                }
                break;
            }
            // No upstream extra is set on this intent, so the feedback screen's back press will
            // open the startup screen rather than just closing.
            case R.id.dual_sim_feedback_intent: {
                Intent intent = new Intent(adapter, DualSimCardFeedback.class);
                adapter.startActivity(intent);
                adapter.finish();
                break;
            }
        }
    }
}
