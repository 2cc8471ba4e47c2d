/*
 * Opens the add-rule screen filled in for editing. The clicked view's tag holds the DialRule and
 * its id holds the rule id. The rule's settings and the screen's SIM tab go along as intent
 * extras.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.model.rules.DialRule;

class EditRuleClickListener implements View.OnClickListener {
    final DialAssistantCreateRuleSetting setting;

    EditRuleClickListener(DialAssistantCreateRuleSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View view) {
        int ruleId = view.getId();
        DialRule rule = (DialRule) view.getTag();
        String serviceNumber = rule.getDialMethod().mServiceNumber;
        String transformFormat = rule.getDialMethod().mTransformFormat;
        int roamingType = rule.mRoamingType;
        int destinationType = rule.mDestinationType;
        int customSlot = rule.getCustomSlot();
        Intent intent = new Intent();
        intent.setClass(this.setting, DialAssistantAddRuleSetting.class);
        intent.putExtra("number", serviceNumber);
        intent.putExtra("format", transformFormat);
        intent.putExtra("roaming", roamingType);
        intent.putExtra("dest", destinationType);
        // The new-rule path in NumberInputClickListener sends only "number" and "dual_sim_tab";
        // this path also sends the rule id and the rule's settings.
        intent.putExtra("id", ruleId);
        intent.putExtra("custom_slot", customSlot);
        intent.putExtra("dual_sim_tab", this.setting.dualSimTab);
        this.setting.startActivity(intent);
    }
}
