/*
 * Checks a number field in a confirm dialog after each edit. Confirming is enabled from three
 * characters on. In C2C mode, a number flagged by the validator disables confirming and shows the
 * unsupported-area tip; otherwise the tip shows the OK string.
 */
package com.daltedex.smartdialer.voip;

import android.text.Editable;
import android.text.TextWatcher;

import com.daltedex.common.R;
import com.daltedex.smartdialer.tools.SwipeActionHelper;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class NumberTextWatcher implements TextWatcher {

    final C2CCallDialogs owner;
    final ConfirmDialog dialog;

    NumberTextWatcher(C2CCallDialogs owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String raw = s.toString();
        // This is set before the check so the flagged branch can override it: "12" stays disabled,
        // and "123" is enabled unless flagged.
        dialog.setConfirmEnabled(raw.length() >= 3);
        if (SwipeActionHelper.isC2cModeEnabled() && PhoneNumberValidator.isRestrictedRegionNumber(raw)) {
            dialog.setConfirmEnabled(false);
            dialog.setTipText(R.string.voip_area_dialog_desnt_support_area);
        } else {
            dialog.setTipText(R.string.ok);
        }
    }

}
