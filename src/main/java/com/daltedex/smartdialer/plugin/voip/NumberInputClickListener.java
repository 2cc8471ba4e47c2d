/*
 * Handles the buttons of the number-entry dialog on the rule list screen: the positive button
 * starts the add-rule screen with the typed number and the current SIM tab, and the negative
 * button only closes the dialog.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class NumberInputClickListener implements View.OnClickListener {
    final DialAssistantCreateRuleSetting setting;
    final EditText input;
    final ConfirmDialog dialog;

    NumberInputClickListener(DialAssistantCreateRuleSetting setting, EditText input, ConfirmDialog dialog) {
        this.setting = setting;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.positiveBtn:
                // The text is passed as typed; an empty field still opens the add-rule screen with
                // an empty number.
                String number = this.input.getText().toString();
                Intent intent = new Intent();
                intent.setClass(this.setting, DialAssistantAddRuleSetting.class);
                intent.putExtra("number", number);
                intent.putExtra("dual_sim_tab", this.setting.dualSimTab);
                this.setting.startActivity(intent);
                this.dialog.dismiss();
                break;

            case R.id.negativeBtn:
                this.dialog.dismiss();
                break;

            // Clicks from other views leave the dialog open.
            default:
                break;
        }

    }
}
