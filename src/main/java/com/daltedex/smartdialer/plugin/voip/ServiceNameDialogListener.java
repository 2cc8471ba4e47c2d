/*
 * Handles the buttons of the service-number dialog on the add-rule screen. The positive button
 * stores the typed number on the screen and updates the number title; every button then dismisses
 * the dialog.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class ServiceNameDialogListener implements View.OnClickListener {
    final DialAssistantAddRuleSetting setting;
    final EditText                    input;
    final ConfirmDialog               dialog;

    ServiceNameDialogListener(DialAssistantAddRuleSetting addRuleSetting, EditText input, ConfirmDialog dialog) {
        setting = addRuleSetting;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positiveBtn: {
                    // If a phone number has been set, show it in the layout
                    setting.phoneNumber = input.getText().toString();
                    // An empty number clears the title and disables the save button. A non-empty
                    // number shows, for example, "<service title>: 12345" and leaves the save
                    // button's state as it was.
                    if (TextUtils.isEmpty(setting.phoneNumber)) {
                        setting.numberTitleView.setText(null);
                        View btn = setting.funcBar.findViewById(R.id.funcbar_right);
                        btn.setEnabled(false);
                    } else {
                        setting.numberTitleView.setText(String.format(
                            "%s: %s",
                            setting.getString(R.string.dial_assistant_saver_voip_rule_service_title),
                            setting.phoneNumber
                        ));
                    }
            }
            break;
        }

        dialog.dismiss();
    }
}
