/*
 * Handles the buttons of the area-code dialog. On the positive button it stores the typed code in
 * the phone screen, in the dual-SIM manager for that screen's SIM tab and in the "main_areacode"
 * preference, then refreshes. Every button closes the dialog.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;
import android.widget.EditText;

import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class MyPhoneAreaCodeConfirmListener implements View.OnClickListener {
    final DialAssistantMyPhone phone;
    final EditText input;
    final ConfirmDialog dialog;

    MyPhoneAreaCodeConfirmListener(DialAssistantMyPhone phone, EditText input, ConfirmDialog dialog) {
        this.phone = phone;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.positiveBtn:
                String areaCode = this.input.getText().toString();
                this.phone.areaCode = areaCode;
                DualSimManager.getInstance().setSimAreaCode(this.phone.areaCode, this.phone.simTab);
                PrefUtil.setKey("main_areacode", this.phone.areaCode);
                // Both storage calls come before updateEngine and updateAreaCode, so those calls
                // run with the new code already stored for the same SIM tab.
                this.phone.optionChanged = true;
                DualSimManager.getInstance().updateEngine(true, false, this.phone.simTab);
                this.phone.updateAreaCode();
                break;
            default:
                break;
        }
        this.dialog.dismiss();
    }
}
