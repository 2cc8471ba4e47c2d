/*
 * Opens a sub-screen from a settings row based on its tag: recommended rules, rule management, or
 * excluded contacts for any other tag. The current SIM slot is passed as the "dual_sim_tab" extra.
 * Every row using this listener needs a non-null tag.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.content.Intent;
import android.view.View;

class SettingNavigationListener implements View.OnClickListener {
    final DialAssistantSetting setting;

    SettingNavigationListener(DialAssistantSetting dialAssistantSetting) {
        setting = dialAssistantSetting;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        if (v.getTag().equals("recommend_rule_key")) {
            i.setClass(setting, DialAssistantRecommendRuleSetting.class);
        } else if (v.getTag().equals("manage_rule_key")) {
            i.setClass(setting, DialAssistantCreateRuleSetting.class);
        } else {
            i.setClass(setting, DialAssistantExcludedContactsSettings.class);
        }

        i.putExtra("dual_sim_tab", setting.simSlot);

        setting.startActivity(i);

    }
}
