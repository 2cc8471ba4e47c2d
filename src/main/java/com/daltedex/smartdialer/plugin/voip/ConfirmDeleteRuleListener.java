/*
 * Deletes a custom dial rule once the user confirms: it writes true to the preference under the
 * rule's key, removes the rule from the custom profile, saves that profile, then refreshes the
 * rule list and dismisses the dialog.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.rules.DialProfile;
import com.daltedex.smartdialer.model.rules.DialRule;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.io.FileNotFoundException;

class ConfirmDeleteRuleListener implements View.OnClickListener {
    final DeleteRuleClickListener parent;
    final DialProfile profile;
    final int ruleId;
    final ConfirmDialog dialog;

    ConfirmDeleteRuleListener(DeleteRuleClickListener parent, DialProfile profile, int ruleId, ConfirmDialog dialog) {
        this.parent = parent;
        this.profile = profile;
        this.ruleId = ruleId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The rule is read before removeRuleById, so its key can still be built from it.
        DialRule rule = this.profile.getRuleById(this.ruleId);
        String key = rule.getKey(this.profile);
        PrefUtil.setKey(key, true);
        AppContext2.getInstance().getDialAssistant().getCustomProfile().removeRuleById(this.ruleId);
        // A FileNotFoundException on save is swallowed, so the list is refreshed and the dialog
        // closed even when the profile was not written.
        try {
            AppContext2.getInstance().getDialAssistant().saveCustomProfile();
        } catch (FileNotFoundException e) {
            // ignored
        }
        this.parent.setting.refreshRuleList();
        this.dialog.dismiss();
    }
}
