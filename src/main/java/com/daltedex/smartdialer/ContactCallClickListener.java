/*
 * Dismisses the contact popup dialog and starts a call to the bound number through a CallDialer
 * pipeline, with call flags that PhoneNumberFormatter.getCallFlags derives from the same number.
 */
package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.telephony.PhoneNumberFormatter;

class ContactCallClickListener implements View.OnClickListener {
    final SlideContact contact;
    final String number;

    ContactCallClickListener(SlideContact contact, String number) {
        this.contact = contact;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        contact.popupDialog.dismiss();
        new CallDialer.CallDialerBuilder(contact.getActivity(), number,
                PhoneNumberFormatter.getCallFlags(number, true)).build().startPipeline();
    }
}
