/*
 * Watches the area-code field and does its work in afterTextChanged. After each edit it builds an
 * international number from the current SIM operator's country code and the typed code, and shows
 * that number's type attribute as a format hint. It enables the confirm button only when an
 * operator has been picked and the field is not empty.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.telephony.DualSimManager;

class AreaCodeTextWatcher implements TextWatcher {
    final DialAssistantSetting setting;
    final TextView formattedView;
    final TextView confirmButton;

    AreaCodeTextWatcher(DialAssistantSetting dialAssistantSetting, TextView fv, TextView cb) {
        setting = dialAssistantSetting;
        formattedView = fv;
        confirmButton = cb;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String areacode = editable.toString();
        String operator = AppContext2.getInstance().getDialRuleManager()
                .resolveOperator(DualSimManager.getInstance().getSimOperator(setting.simSlot));
        String countryCode = AppContext2.getInstance().getDialRuleManager().getCountryCode(operator);
        String trunkPrefix = AppContext2.getInstance().getDialRuleManager().getTrunkPrefix(operator);

        // A leading trunk prefix is stripped once. For example, with trunk prefix "0" and input
        // "010", the number becomes "+", then the country code, then "10".
        if(areacode.startsWith(trunkPrefix)) {
            areacode = areacode.substring(trunkPrefix.length());
        }

        PhoneNumber pn = new PhoneNumber(String.format("+%s%s", countryCode, areacode), false);
        if(!TextUtils.isEmpty(pn.getTypeAttr())) {    // Update format hint if needed
            formattedView.setText(pn.getTypeAttr());
        } else {
            formattedView.setText(null);
        }
        // 'Confirm' button is only enabled when operator selected
        // and area code not blank
        setting.areaCodeSet = editable.length() != 0;
        // areaCodeSet, set just above from the raw length, counts input that is only the trunk
        // prefix as set. This shared flag and showOperatorPicker are also read by
        // OperatorSelectListener.
        confirmButton.setEnabled(!setting.showOperatorPicker || !setting.areaCodeSet ? false : true);
    }
}
