/*
 * Handles a click on a custom rule's delete control: it finds the rule in the dial assistant's
 * custom profile by the view's id, shows a two-button confirmation that names the rule, and
 * attaches ConfirmDeleteRuleListener and CancelDialogListener to its buttons.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.rules.DialProfile;
import com.daltedex.smartdialer.model.rules.DialRule;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class DeleteRuleClickListener implements View.OnClickListener {
    final DialAssistantCreateRuleSetting setting;

    DeleteRuleClickListener(DialAssistantCreateRuleSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View view) {
        DialProfile profile = AppContext2.getInstance().getDialAssistant().getCustomProfile();
        // the clicked view's id is the id of its rule
        int ruleId = view.getId();
        // getName is called on the lookup result directly, so the view id must match a rule in the
        // custom profile.
        DialRule rule = profile.getRuleById(ruleId);
        String ruleName = rule.getName();
        String title = this.setting.getString(R.string.dlg_standard_title);
        String message = this.setting.getString(R.string.dial_assistant_create_rule_delete_confirm, new Object[]{ruleName});
        Context context = view.getContext();
        ConfirmDialog dialog = ConfirmDialog.newInstance(context, 2, title, message);
        // The same profile and id go to the confirm listener, which looks the rule up again on
        // confirm.
        dialog.setOnPositiveBtnClickListener(new ConfirmDeleteRuleListener(this, profile, ruleId, dialog));
        dialog.setOnNegativeBtnClickListener(new CancelDialogListener(this, dialog));
        dialog.show();
    }
}
