/*
 * Drives a dialog that offers single-SIM or dual-SIM setup. The two checked options act as a
 * toggle pair where checking one clears the other, and the positive button launches the chosen
 * setup and closes the dialog. After every click, the confirm view's enabled state is worked out
 * again from the two checks.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.daltedex.smartdialer.telephony.DualSimSyncHelper;
import com.daltedex.smartdialer.telephony.plugin.DualSimCardAdapterCloud;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

final class SimChoiceClickListener implements View.OnClickListener {
    final CheckedTextView singleSimCheck;
    final CheckedTextView dualSimCheck;
    final Context context;
    final ConfirmDialog dialog;
    final TextView confirmView;

    SimChoiceClickListener(CheckedTextView singleSimCheck, CheckedTextView dualSimCheck,
                           Context context, ConfirmDialog dialog, TextView confirmView) {
        this.singleSimCheck = singleSimCheck;
        this.dualSimCheck = dualSimCheck;
        this.context = context;
        this.dialog = dialog;
        this.confirmView = confirmView;
    }

    @Override
    public void onClick(View view) {
        // A click from any other view id falls through to the enabled-state update only.
        switch (view.getId()) {
            case R.id.single_sim:
                // Tapping the checked option again unchecks it, which leaves neither option
                // selected.
                singleSimCheck.setChecked(!singleSimCheck.isChecked());
                dualSimCheck.setChecked(false);
                break;
            case R.id.dual_sim:
                dualSimCheck.setChecked(!dualSimCheck.isChecked());
                singleSimCheck.setChecked(false);
                break;
            case R.id.positiveBtn:
                // Single SIM starts the sync helper's setup and dual SIM opens
                // DualSimCardAdapterCloud. With neither checked, nothing is launched, but the
                // dialog still closes.
                if (singleSimCheck.isChecked()) {
                    DualSimSyncHelper.launchSimSetup(context);
                } else if (dualSimCheck.isChecked()) {
                    Intent intent = new Intent(context, DualSimCardAdapterCloud.class);
                    context.startActivity(intent);
                }
                dialog.dismiss();
                break;
        }
        // The confirm button is only usable while one of the options is checked
        confirmView.setEnabled(singleSimCheck.isChecked() || dualSimCheck.isChecked());
    }
}
