/*
 * Ends the commercial call flow once the dialog of a VoIP dial started from the onlyc2c click
 * branch is dismissed.
 */
package com.daltedex.smartdialer.telephony;

import com.daltedex.smartdialer.voip.C2CCallDialogs.DialogDismissListener;

class C2cCallCallback implements DialogDismissListener {
    final CommercialClickListener parentListener;

    C2cCallCallback(CommercialClickListener listener) {
        this.parentListener = listener;
    }

    @Override
    public void onDismiss() {
        parentListener.flow.abort();
    }
}
