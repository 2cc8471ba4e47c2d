/*
 * Places a call to the number typed into the dialog's text field when the positive button is
 * clicked, then notifies the optional callback with the context. Every click, positive or not,
 * ends by dismissing the dialog.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.telephony.PhoneNumberFormatter;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

final class DialNumberClickListener implements View.OnClickListener {
    final PlaceholderProvider callback;
    final Context context;
    final ConfirmDialog dialog;
    final EditText editText;

    DialNumberClickListener(EditText editText, Context context, PlaceholderProvider callback, ConfirmDialog dialog) {
        this.editText = editText;
        this.context = context;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positiveBtn:
                String phoneNumber = editText.getText().toString();
                // The number is cleaned once and that same string is used both for the call flags
                // and for dialing.
                phoneNumber = PhoneNumberFormatUtil.removeUnsearchableChars(phoneNumber);
                // The call flags come from the cleaned number with true as the second argument,
                // and the built dialer starts at once through startPipeline.
                new CallDialer.CallDialerBuilder(context, phoneNumber, PhoneNumberFormatter.getCallFlags(phoneNumber, true)).build().startPipeline();
                if (this.callback != null) {
                    this.callback.createPlaceholder(this.context, 0);
                    break;
                }
                break;
        }
        this.dialog.dismiss();
    }
}
