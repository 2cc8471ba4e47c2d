/*
 * Dials a number bound at construction, with flags computed from it, after scheduleReload. Unlike
 * the main call button it does not check autoReload and sends no message to the activity.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.telephony.PhoneNumberFormatter;

class DialNumberClickListener implements View.OnClickListener {

	final PersonDetailTab owner;
	final String number;

    DialNumberClickListener(PersonDetailTab owner, String number) {
		this.owner = owner;
		this.number = number;
    }

    @Override
    public void onClick(View v) {
        owner.scheduleReload();
        CallDialer callDialer = new CallDialer.CallDialerBuilder(owner.getActivity(), number, PhoneNumberFormatter.getCallFlags(number, true)).build();
        callDialer.startPipeline();
    }

}
