/*
 * Toggles one recommended rule for the current SIM slot when its row is tapped. The rule's slot
 * mask is updated and saved along with an enabled flag, then passed to the rule manager using the
 * rule and profile numbers parsed from the tag key.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;
import android.widget.CheckedTextView;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.rules.DialProfile;
import com.daltedex.smartdialer.model.rules.DialRule;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.util.regex.Matcher;

class RecommendRuleToggleListener implements View.OnClickListener {
    final DialAssistantRecommendRuleSetting setting;

    RecommendRuleToggleListener(DialAssistantRecommendRuleSetting recommendSetting) {
        setting = recommendSetting;
    }

    @Override
    public void onClick(View v) {
        CheckedTextView e = (CheckedTextView)v.findViewById(R.id.checkbox_enable);
        e.setChecked(!e.isChecked());

        DialProfile p = AppContext2.getInstance().getDialRuleManager().getCurrentProfile();
        String key = (String)v.getTag();  // retrieve the key from tag
        DialRule r = p.getRuleById(v.getId());
        if (e.isChecked()) {
            // mSlot is a bit mask where 1 is the first slot and 2 the second. Checking ORs in the
            // current slot, and unchecking keeps only the other slot's bit; mask 3 with slot 1
            // unchecked becomes 3 & 2 = 2.
            r.mSlot |= setting.simSlot;
        } else {
            if (setting.simSlot == 1) {
                r.mSlot &= 2;
            } else {
                r.mSlot &= 1;
            }
        }
        PrefUtil.setKey(r.getKeySlotByKey(key), r.mSlot);
        // The rule stays enabled while any slot bit remains.
        PrefUtil.setKey(key, r.mSlot != 0);

        Matcher m = DialRule.KEY_PATTERN.matcher(key);
        // Group 1 is the rule number and group 2 the profile number; a key that does not match
        // updates only the preferences.
        if (m.matches()) {
            int rule = Integer.parseInt(m.group(1));
            int profile = Integer.parseInt(m.group(2));
            AppContext2.getInstance().getDialRuleManager().setRuleEnable(profile, rule, r.mSlot != 0);
        }
    }
}
