/*
 * Click listener that dismisses its confirm dialog; the dialog installs it on its close button at
 * construction.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{

    final DaltedexConfirmDialog dialog;

    DismissClickListener(DaltedexConfirmDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
