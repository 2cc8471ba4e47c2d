/*
 * Places a call to a number taken from a tel: link, posted to the UI thread by
 * ExternalWebViewClient. It reports the call, builds the call flags, and passes the number to the
 * CallDialer pipeline.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.abroad.GoAbroadAssist;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.telephony.PhoneNumberFormatter;
import com.daltedex.smartdialer.utils.PrefUtil;

class DialPhoneTask implements Runnable {

    final ExternalWebViewClient owner;
    final String phoneNumber;

    DialPhoneTask(ExternalWebViewClient owner, String phoneNumber) {
        this.owner = owner;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void run() {
        owner.activity.reportPhoneCall(phoneNumber);
        // The line to dial on comes from preferences, defaulting to 0, and is passed as the call
        // type.
        int type = PrefUtil.getKeyInt("websearch_dual_phone_choose", 0);

        int flags = PhoneNumberFormatter.getCallFlags(phoneNumber, true);

        // Adds the 0x100 bit when GoAbroadAssist reports abroad but not yet arrived.
        if (!GoAbroadAssist.getInstance().isArrivedAbroad()
                && GoAbroadAssist.getInstance().isAbroad()) {
            flags |= 0x100;
        }

        (new CallDialer.CallDialerBuilder(owner.activity, phoneNumber, flags)).setCallType(type).build()
                .startPipeline();

        PrefUtil.setKey("websearch_make_call", true);
    }
}
