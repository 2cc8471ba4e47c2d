/*
 * Confirms a caller-ID retag by closing the confirm dialog and scheduling a runnable on the app
 * handler. The runnable opens the retag window 200 ms later with the stored lookup result.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

class CallerIdRetagClickListener implements android.view.View.OnClickListener
{

    final TPersonNew owner;
    final YellowPageCallerIdResult result;
    final ConfirmDialog dialog;

    CallerIdRetagClickListener(TPersonNew tpersonnew, YellowPageCallerIdResult yellowpagecalleridresult, ConfirmDialog confirmdialog)
    {
        owner = tpersonnew;
        result = yellowpagecalleridresult;
        dialog = confirmdialog;
    }

    @Override
    public void onClick(View view)
    {
        // The post comes before the dismiss, but the delay means the window opens after the dialog
        // has closed.
        AppContext2.getInstance().getHandler().postDelayed(new CallerIdRetagRunnable(this), 200L);
        dialog.dismiss();
    }
}
