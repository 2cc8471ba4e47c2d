/*
 * Confirm handler for an exchange. With no network it shows a toast and leaves the confirm dialog
 * open. Otherwise it reads the entered code, starts a new ExchangeTask for the fixed amount and
 * closes the dialog.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.common.R;

class ExchangeConfirmClickListener implements View.OnClickListener
{
    final TrafficExchangeDialog exchangeDialog;
    final EditText codeInput;
    final int exchangeAmount;
    final Dialog confirmDialog;

    ExchangeConfirmClickListener (TrafficExchangeDialog exchangeDialog, EditText codeInput, int exchangeAmount, Dialog confirmDialog)
    {
        this.exchangeDialog = exchangeDialog;
        this.codeInput = codeInput;
        this.exchangeAmount = exchangeAmount;
        this.confirmDialog = confirmDialog;
    }

    public void onClick (View v)
    {
        if (!NetworkUtil.isNetworkAvailable())
        {
            ToastUtil.show(exchangeDialog, R.string.bing_network_unavailable, Toast.LENGTH_SHORT);
        }
        else
        {
            // The code is read at click time, so whatever is in the field when the button is
            // tapped is sent, even if empty.
            String code = codeInput.getText().toString();
            // The task is stored on the owning dialog before execute, so the owner keeps a
            // reference to the task that is running.
            exchangeDialog.exchangeTask = exchangeDialog.new ExchangeTask (code, exchangeAmount);
            exchangeDialog.exchangeTask.execute (new Void[0]);
            confirmDialog.dismiss();
        }
    }
}
