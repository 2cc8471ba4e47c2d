package com.daltedex.smartdialer.plugin.voip;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.daltedex.common.R;
import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * Confirms the number typed for the rule: it becomes the rule's number and its title shows it. An
 * empty box keeps the number the rule had.
 */
class RuleNumberConfirmListener implements View.OnClickListener {
    final DialAssistantAddRuleSetting setting;
    final EditText input;
    final ConfirmDialog dialog;

    RuleNumberConfirmListener(DialAssistantAddRuleSetting setting, EditText input, ConfirmDialog dialog) {
        this.setting = setting;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String number = input.getText().toString().trim();
        if (!TextUtils.isEmpty(number)) {
            setting.phoneNumber = number;
            setting.numberTitleView.setText(String.format("%s: %s",
                    setting.getString(R.string.dial_assistant_saver_voip_rule_service_title), number));
        }
        dialog.dismiss();
    }
}
