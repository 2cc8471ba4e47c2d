/*
 * Handles a tap on one SIM choice in the import dialog built by ImportSimContactsClickListener. It
 * adds the matching "dual_sim_slot", starts the shared import intent and closes the dialog.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class SimSlotClickListener
        implements android.view.View.OnClickListener
{

    final ImportSimContactsClickListener outer;
    final Intent intent;
    final ConfirmDialog dialog;

    public void onClick(View view)
    {
        switch (view.getId())
        {
        // A view with any other id still starts the import, just with no slot extra.
        default:
            break;

        case R.id.sim1: 
            intent.putExtra("dual_sim_slot", 1);
            break;

        case R.id.sim2: 
            intent.putExtra("dual_sim_slot", 2);
            break;
        }
        outer.config.activity.startActivity(intent);
        dialog.dismiss();
    }

    SimSlotClickListener(ImportSimContactsClickListener outer, Intent intent, ConfirmDialog dialog)
    {
        this.outer = outer;
        this.intent = intent;
        this.dialog = dialog;
    }
}
