/*
 * Click handler with the same two steps: dismiss the held dialog, then finish the owning
 * TrafficExchangeDialog, in that order.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Dialog;
import android.view.View;

class ExchangeCloseListener implements View.OnClickListener
{
    final TrafficExchangeDialog exchangeDialog;
    final Dialog dialog;

    ExchangeCloseListener (TrafficExchangeDialog exchangeDialog, Dialog dialog)
    {
        this.exchangeDialog = exchangeDialog;
        this.dialog = dialog;
    }

    public void onClick (View v)
    {
        dialog.dismiss();
        exchangeDialog.finish();
    }
}
