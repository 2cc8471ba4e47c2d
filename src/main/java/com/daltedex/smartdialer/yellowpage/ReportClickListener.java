/*
 * Handles the confirm dialog's report button. It dismisses the dialog, logs an empty path_mark
 * event, and 200 ms later shows the toast window again through ReportDelayedTask, which reads the
 * number, label, mark and lookup result stored in this listener.
 */
package com.daltedex.smartdialer.yellowpage;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

import java.util.HashMap;

final class ReportClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        AppContext2.getInstance().getMainHandler().postDelayed(new ReportDelayedTask(this), 200);
        StatsLogger.log("path_mark", new HashMap());
    }

    ReportClickListener(ConfirmDialog dialog, String mark, Context context, String number, String lable, YellowPageCallerIdResult result)
    {
        super();
        this.dialog = dialog;
        this.mark = mark;
        this.context = context;
        this.number = number;
        this.label = lable;
        this.result = result;
    }

    /**
     * ReportDelayedTask reads these fields, so they are package-private rather than private.
     */
    final ConfirmDialog dialog;
    final String mark;
    final Context context;
    final String number;
    final String label;
    final YellowPageCallerIdResult result;
}
