/*
 * Click handler that closes its dialog, opens FeedBackActivity using the exchange dialog as
 * context, then finishes that exchange dialog.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.feedback.FeedBackActivity;

class FeedbackLinkClickListener implements View.OnClickListener
{
    final TrafficExchangeDialog exchangeDialog;
    final Dialog dialog;

    FeedbackLinkClickListener (TrafficExchangeDialog exchangeDialog, Dialog dialog)
    {
        this.exchangeDialog = exchangeDialog;
        this.dialog = dialog;
    }

    public void onClick (View v)
    {
        dialog.dismiss();
        Intent intent = new Intent(exchangeDialog, FeedBackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity is started before finish is called, so the launch comes from a context that
        // is still alive.
        exchangeDialog.startActivity(intent);
        exchangeDialog.finish();
    }
}
