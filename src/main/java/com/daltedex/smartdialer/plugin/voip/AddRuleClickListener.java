/*
 * Routes taps on the add-rule screen by view id. The back button closes the screen and the number
 * row opens an edit dialog. The format, destination, roaming and slot rows each open a
 * single-choice dialog, and the right function-bar button saves the rule. Ids with no matching
 * case are ignored.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;

import com.daltedex.common.R;

class AddRuleClickListener implements View.OnClickListener {
    final DialAssistantAddRuleSetting setting;

    AddRuleClickListener(DialAssistantAddRuleSetting addRuleSetting) {
        setting = addRuleSetting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.funcbar_back:
                setting.finish();
                break;
            case R.id.ip_number:
                setting.showNumberEditDialog(v.getContext());
                break;
            // Labels and values come from two parallel resource arrays. The row id is passed along
            // with them, and OptionPickListener switches on these same ids when an option is
            // picked.
            case R.id.ip_format: {
                    String title = setting.getString(R.string.dial_assistant_saver_voip_rule_format_dialog_title);
                    String[] entries = setting.getResources().getStringArray(R.array.pref_saver_voip_rule_format);
                    String[] values = setting.getResources().getStringArray(R.array.pref_saver_voip_rule_format_values);
                    setting.showChoiceDialog(title, entries, values, R.id.ip_format);
            }
            break;
            case R.id.ip_dest_scenario: {
                    String title = setting.getString(R.string.dial_assistant_saver_voip_dest_scenario_dialog_title);
                    String[] entries = setting.getResources().getStringArray(R.array.pref_saver_voip_dest_scenario);
                    String[] values = setting.getResources().getStringArray(R.array.pref_saver_voip_dest_scenario_values);
                    setting.showChoiceDialog(title, entries, values, R.id.ip_dest_scenario);
            }

            break;
            case R.id.ip_roaming_scenario: {
                    String title = setting.getString(R.string.dial_assistant_saver_voip_roaming_scenario_dialog_title);
                    String[] entries = setting.getResources().getStringArray(R.array.pref_saver_voip_roaming_scenario);
                    String[] values = setting.getResources().getStringArray(R.array.pref_saver_voip_roaming_scenario_values);
                    setting.showChoiceDialog(title, entries, values, R.id.ip_roaming_scenario);
            }
            break;
            // Unlike the other choices, slot labels and values come from the screen's slotEntries
            // and slotValues fields, not from resources. These locals have no braces, so their
            // names stay in scope for the rest of the switch and cannot be declared again by a
            // later case.
            case R.id.ip_slot:
                String title = setting.getString(R.string.dial_assistant_saver_voip_slot_dialog_title);
                String[] entries = setting.slotEntries;
                String[] values = setting.slotValues;
                setting.showChoiceDialog(title, entries, values, R.id.ip_slot);
                break;
            // Saving is left entirely to saveRule; this listener does not finish the screen
            // afterwards.
            case R.id.funcbar_right:
                setting.saveRule();
                break;
        }
    }
}
