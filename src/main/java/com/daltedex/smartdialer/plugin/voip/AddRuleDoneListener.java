/*
 * Click handler for a confirm dialog's button. It dismisses the given dialog first and then
 * finishes the add-rule screen; the clicked view is never inspected.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class AddRuleDoneListener implements View.OnClickListener {
    final DialAssistantAddRuleSetting setting;
    final ConfirmDialog               dialog;

    AddRuleDoneListener(DialAssistantAddRuleSetting addRuleSetting, ConfirmDialog dialog) {
        setting = addRuleSetting;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        setting.finish();
    }
}
