/*
 * Toggles a recommended or custom rule for the current SIM slot from its row. It saves the slot
 * mask and enabled flag, and reloads the rules. It then checks whether every rule of the current
 * profile covers this slot, and uses the answer to enable or disable the other-rules item.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;
import android.widget.CheckedTextView;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.rules.DialProfile;
import com.daltedex.smartdialer.model.rules.DialRule;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.io.FileNotFoundException;
import java.util.regex.Matcher;

class RuleToggleListener implements View.OnClickListener {
    final DialAssistantSetting setting;

    RuleToggleListener(DialAssistantSetting dialAssistantSetting) {
        setting = dialAssistantSetting;
    }

    @Override
    public void onClick(View v) {
        CheckedTextView e = (CheckedTextView)v.findViewById(R.id.checkbox_enable);
        e.setChecked(!e.isChecked());

        // The row id selects the profile: 0 means the current profile and any other id the custom
        // profile. The tag carries the DialRule itself.
        int kindType = v.getId();
        DialRule r = (DialRule) v.getTag();
        DialProfile p = kindType == 0
                ? AppContext2.getInstance().getDialRuleManager().getCurrentProfile()
                : AppContext2.getInstance().getDialRuleManager().getCustomProfile();
        String key = r.getKey(p);
        // Same bit-mask update as RecommendRuleToggleListener; for slot 2 unchecked, mask 3
        // becomes 3 & 1 = 1.
        if (e.isChecked()) {
            r.mSlot |= setting.simSlot;
        } else {
            if (setting.simSlot == 1) {
                r.mSlot &= 2;
            } else {
                r.mSlot &= 1;
            }
        }
        PrefUtil.setKey(r.getKeySlot(p), r.mSlot);
        PrefUtil.setKey(key, r.mSlot != 0);

        Matcher m = DialRule.KEY_PATTERN.matcher(key);

        if (m.matches()) {
            int rule = Integer.parseInt(m.group(1));
            int profile = Integer.parseInt(m.group(2));
            AppContext2.getInstance().getDialRuleManager().setRuleEnable(profile, rule, r.mSlot != 0);
        }

        try {
            // A FileNotFoundException from the reload is ignored, and the check below still runs.
            AppContext2.getInstance().getDialRuleManager().reloadRules();
        } catch (FileNotFoundException ignore) {
        }

        // Check whether every recommended rule is enabled for the current slot
        setting.allRulesVisible = true;

        // The profile is fetched again after the reload, so the check uses the current profile
        // even when a custom rule was toggled. A null profile leaves allRulesVisible true.
        p = AppContext2.getInstance().getDialRuleManager().getCurrentProfile();
        if(p != null) {
            for(DialRule rule: p.getRules()) {
                if(0 == (rule.mSlot & setting.simSlot)) {
                    setting.allRulesVisible = false;
                    break;
                }
            }
        }

        // The other-rules item is enabled only while some rule lacks this slot's bit.
        if (setting.otherRuleItem != null) {
            setting.otherRuleItem.setEnabled(!setting.allRulesVisible);
            setting.otherRuleItem.invalidate();
        }
    }
}
