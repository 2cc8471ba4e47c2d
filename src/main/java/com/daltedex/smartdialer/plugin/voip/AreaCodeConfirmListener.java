/*
 * Confirm handler for the area-code dialog on the dial-assistant settings screen. If the typed
 * area code is empty, the saver assist switch and its enable preference are turned off. Otherwise,
 * if the operator picker is visible, the checked operator is stored and given to DualSimManager
 * for the current slot. Then the area code is saved, the assist is enabled, the profile and rule
 * list are rebuilt, and the hint image or dual-SIM slot panel is updated. If no operator is
 * checked, the assist is turned off and the method stops before the area code is saved.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.TSwitchNew;
import com.daltedex.common.R;

class AreaCodeConfirmListener implements View.OnClickListener {
    final DialAssistantSetting    setting;
    final View                container;
    final CheckedTextView     chinaMobileBox;
    final CheckedTextView     chinaUnicomBox;
    final CheckedTextView     chinaTelecomBox;
    final TSwitchNew         enableSwitch;

    AreaCodeConfirmListener(DialAssistantSetting dialAssistantSetting, View view, CheckedTextView mobileBox,
                            CheckedTextView unicomBox, CheckedTextView telecomBox, TSwitchNew tSwitchNew) {
        setting = dialAssistantSetting;
        container = view;
        chinaMobileBox = mobileBox;
        chinaUnicomBox = unicomBox;
        chinaTelecomBox = telecomBox;
        enableSwitch = tSwitchNew;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, but its content view is still read below to get the typed
        // text.
        setting.areaCodeDialog.dismiss();

        EditText etxtAreacode =
                (EditText)setting.areaCodeDialog.getContentView().findViewById(R.id.areacode_content);
        String areacode = etxtAreacode.getText().toString();
        if (!TextUtils.isEmpty(areacode)) {
            // The container's visibility decides whether an operator choice is required; when it
            // is hidden, only the area code is handled.
            if (container.getVisibility() == View.VISIBLE) {
                // operator picker is shown, so save the chosen operator
                String operator = null;
                // The three boxes map to indices 1, 2 and 3 of the operator values array, so index
                // 0 is never picked here. Only the first checked box in this order counts.
                if (chinaMobileBox.isChecked()) {
                    operator = AppContext2.getContext().getResources().getStringArray(R.array.pref_smartdial_set_operator_values)[1];
                } else if (chinaUnicomBox.isChecked()) {
                    operator = AppContext2.getContext().getResources().getStringArray(R.array.pref_smartdial_set_operator_values)[2];
                } else if (chinaTelecomBox.isChecked()) {
                    operator = AppContext2.getContext().getResources().getStringArray(R.array.pref_smartdial_set_operator_values)[3];
                } else {
                    // No operator is checked: the assist is switched off and the method returns,
                    // so the typed area code is never saved.
                    enableSwitch.setChecked(false);
                    PrefUtil.setKey(setting.keyWithSuffix("saver_assist_enable"), false);
                    return;
                }

                PrefUtil.setKey(setting.keyWithSuffix("network_mnc"), operator);

                // The same operator value is applied as both the network and the SIM operator for
                // setting.simSlot.
                DualSimManager.getInstance().setNetworkFake(operator, setting.simSlot);
                DualSimManager.getInstance().setSimFake(operator, setting.simSlot);

                // The auto-operator preference is cleared because the operator has just been
                // chosen by hand.
                PrefUtil.setKey(setting.keyWithSuffix("my_phone_auto_operator"), false);
            }

            // The area code goes to one global key and is always applied to SIM slot 1, whatever
            // setting.simSlot holds.
            PrefUtil.setKey("main_areacode", areacode);
            DualSimManager.getInstance().setSimAreaCode(areacode, 1);

            setting.optionsChanged = true;

            // The enable preference is written and the engine is updated for the current slot
            // before the switch, SIM profile, rule list and waiting view are refreshed.
            PrefUtil.setKey(setting.keyWithSuffix("saver_assist_enable"), true);
            DualSimManager.getInstance().updateEngine(true, true, setting.simSlot);
            enableSwitch.setChecked(true);
            setting.applySimProfile();
            setting.buildRuleList();
            setting.showAreaCodeWaiting();

            View hint = setting.findViewById(R.id.image);
            View panel = setting.findViewById(R.id.dual_sim_subtitle);
            // Single-SIM phones: the hint image shows only while the assist is off, and the
            // dual-SIM subtitle panel is hidden in both cases.
            if (!DualSimManager.getInstance().isDualSimPhone()) {
                if (!AppContext2.getInstance().getDialRuleManager().isSaverAssistEnabled()) {
                    panel.setVisibility(View.GONE);
                    hint.setVisibility(View.VISIBLE);
                } else {
                    hint.setVisibility(View.GONE);
                    panel.setVisibility(View.GONE);
                }
            } else {
                // Dual-SIM phones: the hint shows when neither slot 1 nor slot 2 has the assist
                // on. Otherwise the panel shows both SIM names, and taps on either name go to the
                // screen's mainClickListener.
                if (!AppContext2.getInstance().getDialRuleManager().isSaverAssistEnabledForSlot(1)
                        && !AppContext2.getInstance().getDialRuleManager().isSaverAssistEnabledForSlot(2)) {
                    panel.setVisibility(View.GONE);
                    hint.setVisibility(View.VISIBLE);
                } else {
                    hint.setVisibility(View.GONE);
                    panel.setVisibility(View.VISIBLE);
                    TextView slot1 = (TextView) panel.findViewById(R.id.subtitle_slot1);
                    TextView slot2 = (TextView) panel.findViewById(R.id.subtitle_slot2);
                    String simSlot1 = DualSimManager.getInstance().getSimName(1);
                    String simSlot2 = DualSimManager.getInstance().getSimName(2);
                    slot1.setText(simSlot1);
                    slot2.setText(simSlot2);
                    slot1.setOnClickListener(setting.mainClickListener);
                    slot2.setOnClickListener(setting.mainClickListener);
                }
            }
        } else {
            // Empty area code: the assist is turned off for this slot and nothing else is saved.
            enableSwitch.setChecked(false);
            PrefUtil.setKey(setting.keyWithSuffix("saver_assist_enable"), false);
        }
    }
}
