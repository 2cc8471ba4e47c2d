package com.daltedex.smartdialer.voip.c2c;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
    final Dialog dialog;

    DismissClickListener (Dialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick (View v)
    {
        dialog.dismiss();
    }
}
