/*
 * Handles cancellation of a dialog on the add-rule screen: the dialog is dismissed and then the
 * whole add-rule screen is finished.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.content.DialogInterface;

class AddRuleCancelListener implements DialogInterface.OnCancelListener {
    final DialAssistantAddRuleSetting setting;

    AddRuleCancelListener(DialAssistantAddRuleSetting addRuleSetting) {
        setting = addRuleSetting;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        setting.finish();
    }
}
