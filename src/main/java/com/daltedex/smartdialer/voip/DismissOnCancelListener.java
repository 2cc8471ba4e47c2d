/*
 * Dismisses the cancelled dialog and does nothing else.
 */
package com.daltedex.smartdialer.voip;

import android.content.DialogInterface;

class DismissOnCancelListener implements DialogInterface.OnCancelListener  {

    final C2CCallDialogs owner;

    DismissOnCancelListener(C2CCallDialogs owner){
        this.owner = owner;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
