/*
 * A pipeline step that decides whether the dialed number should be treated as a Chinese number
 * while GoAbroadAssist reports being abroad. shouldRun classifies outer.phoneNumber and may
 * already set bit 0x200 or rewrite the number itself. It asks the user only about numbers that are
 * not written in international form. execute then shows a yes/no dialog, and its two listeners
 * rewrite the number and flags before advancing.
 */
package com.daltedex.smartdialer.telephony;

import android.text.TextUtils;

import com.daltedex.smartdialer.abroad.GoAbroadAssist;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.thread.PipelineTask;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class ChinaNumberCheckTask extends PipelineTask {
    final CallDialer outer;

    ChinaNumberCheckTask(CallDialer dialer) {
        super();
        this.outer = dialer;
    }

    /**
     * A number counts as international when it starts with "+", or when the international form
     * PhoneNumber gives does not contain the raw text. A null or empty number is never
     * international.
     */
    private boolean isAbroadNumber(String number) {
        boolean bool = false;
        if (!TextUtils.isEmpty(number)) {
            if (number.startsWith("+")) {
                bool = true;
            } else {
                PhoneNumber localPhoneNumber = new PhoneNumber(number, true);
                if (!localPhoneNumber.getInternational().contains(number))
                    bool = true;
            }
        }
        return bool;
    }

    /**
     * True only for international numbers whose international form begins with "+86". The number
     * is parsed a second time with the constructor flag false.
     */
    private boolean isChinaNumber(String number) {
        boolean bool = false;
        if (isAbroadNumber(number)) {
            PhoneNumber localPhoneNumber = new PhoneNumber(number, false);
            bool = localPhoneNumber.getInternational().startsWith("+86");
        }
        return bool;
    }

    @Override
    public void execute() {
        ConfirmDialog dialog = ConfirmDialog.create(this.outer.context, 2, R.string.check_china_number_if_abroad_dialog_title, R.string.check_china_number_if_abroad_dialog_content);
        dialog.setOkText(R.string.check_china_number_if_yes);
        dialog.setCancelText(R.string.check_china_number_if_no);
        String     secret = PrefEssentialUtil.getKeyString("seattle_tp_secret", null);
        boolean noSecret = TextUtils.isEmpty(secret);
        boolean voipOn = VoipC2cUtils.isC2cModeOn();
        // XOR with true negates, so hasBond is true when a secret is stored. Both hasBond and
        // voipOn are captured when the dialog is built, not when the user taps.
        boolean hasBond = noSecret ^ true;

        dialog.setOnCancelClickListener(new ChinaNumberNoListener(this, dialog));
        dialog.setOnOkClickListener(new ChinaNumberYesListener(this, dialog, hasBond, voipOn));
        this.outer.showDialog(dialog);
    }

    @Override
    public boolean shouldRun() {
        boolean shouldAsk = false;
        boolean notChinaWhenInstalled = PrefUtil.getKeyBoolean("not_china_when_installed", false);
        if (!notChinaWhenInstalled) {
            boolean keepNational;
            if ((0x100 & this.outer.callFlags) != 0)
                keepNational = true;
            else
                keepNational = false;
            if (!keepNational) {
                // Nothing happens once isArrivedAbroad() is true. While isAbroad() holds, an
                // international "+86" number gets bit 0x200 with no dialog, another international
                // number passes silently, and only a number not in international form triggers the
                // question.
                if (!GoAbroadAssist.getInstance().isArrivedAbroad()) {
                    if (GoAbroadAssist.getInstance().isAbroad()) {
                        if (isAbroadNumber(this.outer.phoneNumber)) {
                            if (isChinaNumber(this.outer.phoneNumber)) {
                                DebugLog.logDebug("CallMaker", "China: true");
                                this.outer.callFlags |= 0x200;
                            }
                        } else {
                            shouldAsk = true;
                        }
                    } else {
                        // When not abroad, this branch only logs whether a secret is stored, and
                        // the step does not run.
                        String str = PrefEssentialUtil.getKeyString("seattle_tp_secret", null);
                        boolean voipBond = TextUtils.isEmpty(str);
                        voipBond = (voipBond ^ true);
                        DebugLog.logDebug("CallMaker", "check china, middle, voipBond = " + voipBond);
                    }
                }
            } else {
                // With bit 0x100 set, the number is replaced by its national form here inside
                // shouldRun, and the step is skipped.
                this.outer.phoneNumber = new PhoneNumber(this.outer.phoneNumber, false).getNational();
            }

        }
        return shouldAsk;
    }
}
