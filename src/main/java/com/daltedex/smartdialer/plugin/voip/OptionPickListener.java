/*
 * Handles a tap on one option in the add-rule choice dialog. The option's tag holds its value
 * string, and the view id names the field it belongs to. The value is stored in that field and the
 * matching label is shown in the row summary, then the dialog is closed.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;

import com.daltedex.common.R;

class OptionPickListener implements View.OnClickListener {
    final DialAssistantAddRuleSetting setting;

    OptionPickListener(DialAssistantAddRuleSetting addRuleSetting) {
        setting = addRuleSetting;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a String. For the destination, roaming and slot fields it must also
        // parse as an integer, or Integer.valueOf throws before the dialog is dismissed.
        String s = (String)v.getTag();
        switch (v.getId()) {
            case R.id.ip_format:
                setting.ruleFormat = s;
                // Values and entries are parallel arrays, so a match at index i shows entry i;
                // value "2" at index 1 shows the second entry. If no value matches, the field is
                // still set but the summary keeps its old text.
                for(int i = 0; i < setting.formatValues.length; i++) {
                    if(s.equals(setting.formatValues[i])) {
                        setting.formatSummaryView.setText(setting.formatEntries[i]);
                    }
                }
                break;
            case R.id.ip_dest_scenario:
                setting.destScenario = Integer.valueOf(s);
                for(int i = 0; i < setting.destScenarioValues.length; i++) {
                    if(s.equals(setting.destScenarioValues[i])) {
                        setting.destScenarioSummaryView.setText(setting.destScenarioEntries[i]);
                    }
                }
                break;
            case R.id.ip_roaming_scenario:
                setting.roamingScenario = Integer.valueOf(s);
                for(int i = 0; i < setting.roamingScenarioValues.length; i++) {
                    if(s.equals(setting.roamingScenarioValues[i])) {
                        setting.roamingSummaryView.setText(setting.roamingScenarioEntries[i]);
                    }
                }
                break;
            case R.id.ip_slot:
                setting.customSlot = Integer.valueOf(s);
                for(int i = 0; i < setting.slotValues.length; i++) {
                    if(s.equals(setting.slotValues[i])) {
                        setting.slotSummaryView.setText(setting.slotEntries[i]);
                    }
                }
                break;
        }

        // Runs for every id, including ids with no matching case.
        setting.choiceDialog.dismiss();
    }
}
