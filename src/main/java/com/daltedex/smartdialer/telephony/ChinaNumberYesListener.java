/*
 * Positive button of the China-number dialog. It marks the call pending, may set bit 0x200, and
 * rewrites the number toward a "+86" form before advancing.
 */
package com.daltedex.smartdialer.telephony;

import android.view.View;

import com.daltedex.smartdialer.abroad.GoAbroadAssist;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class ChinaNumberYesListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final boolean       hasBond;
    final ChinaNumberCheckTask task;
    final boolean voipOn;

    ChinaNumberYesListener(ChinaNumberCheckTask task, ConfirmDialog dialog, boolean hasBond, boolean voipOn) {
        this.task = task;
        this.dialog = dialog;
        this.hasBond = hasBond;
        this.voipOn = voipOn;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.task.outer.isPending = true;
        boolean hasChinaSimRoaming;
        PhoneNumber number;
        String nationalNumber;
        // Bit 0x200 is set in two cases: a secret was stored but C2C was off when the dialog was
        // built, or no secret was stored and GoAbroadAssist reports China SIM roaming.
        if (this.hasBond) {
            if (!this.voipOn) {
                DebugLog.logDebug("CallMaker", "bond, off");
                this.task.outer.callFlags |= 0x200;
            }
        } else {
            hasChinaSimRoaming = GoAbroadAssist.getInstance().hasChinaSimRoaming();
            DebugLog.logDebug("CallMaker", "hasChinaSimRoaming = " + hasChinaSimRoaming);
            if (hasChinaSimRoaming) {
                this.task.outer.callFlags |= 0x200;
            }
        }
        // If the national form lacks "+86", the prefix is added to the raw number, so "12345"
        // becomes "+8612345"; otherwise the national form replaces it. A NullPointerException is
        // only logged and the number is kept, and next() runs either way.
        try {
            number = new PhoneNumber(this.task.outer.phoneNumber, false);
            nationalNumber = number.getNational();
            if (nationalNumber != null) {
                if (!nationalNumber.startsWith("+86")) {
                    this.task.outer.phoneNumber = "+86" + this.task.outer.phoneNumber;
                } else {
                    this.task.outer.phoneNumber = nationalNumber;
                }
            }
        } catch (NullPointerException e) {
            DebugLog.logException(e);
        }
        this.task.next();
    }
}
