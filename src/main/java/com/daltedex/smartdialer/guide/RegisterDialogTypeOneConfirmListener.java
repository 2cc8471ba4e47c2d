/*
 * Handles the confirm button of the first registration dialog. It dismisses the dialog, records a
 * register stats value, and starts LoginDialogActivity with this guide named as the source and
 * VoIP start requested. It then finishes RegisterDialogGuide.
 */
package com.daltedex.smartdialer.guide;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class RegisterDialogTypeOneConfirmListener implements View.OnClickListener {

    final RegisterDialogGuide guide;
    final ConfirmDialog dlgResult;
    final Context context;

    RegisterDialogTypeOneConfirmListener(RegisterDialogGuide guide, ConfirmDialog dlgResult, Context context) {
        this.guide = guide;
        this.dlgResult = dlgResult;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dlgResult.dismiss();
        StatsLogger.recordValue("path_register_optimize", "normal_call_register", 1);
        Intent loginIntent = new Intent(context, LoginDialogActivity.class);
        loginIntent.putExtra("login_from", "normal_call_guide");
        loginIntent.putExtra("should_start_voip", true);
        // The context is the RegisterDialogGuide itself, as passed by showTypeOneDialog, so the
        // login screen is started from that activity before it finishes.
        context.startActivity(loginIntent);
        guide.finish();
    }
}
