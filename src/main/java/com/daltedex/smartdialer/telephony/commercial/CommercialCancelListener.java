/*
 * Turns a dialog cancel into a click on the owner's cancel view, first setting canceledByUser so
 * display reports send action "7".
 */
package com.daltedex.smartdialer.telephony.commercial;

import android.content.DialogInterface;

class CommercialCancelListener implements DialogInterface.OnCancelListener {
    final CommercialDialog owner;

    CommercialCancelListener(CommercialDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.canceledByUser = true;
        owner.cancelView.performClick();
    }
}
