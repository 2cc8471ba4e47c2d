package com.daltedex.smartdialer.assist;

import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * Confirm lets this app stand in for the system dialer and tells the other parts; close leaves
 * the setting as it is.
 */
class WizardClickListener implements View.OnClickListener {

    final TakeOverWizard wizard;

    WizardClickListener(TakeOverWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            PrefUtil.setKey("system_dialer", true);
            wizard.sendPrefKeyBroadcast(true);
        }
        wizard.finish();
    }
}
