/*
 * Calls the number held in one yellow-page slot's title, with flags computed from that same
 * string, then tells a hosting SlideActivity that a call was made.
 */
package com.daltedex.smartdialer.tperson;

import android.app.Activity;
import android.view.View;

import com.daltedex.smartdialer.assist.slideframework.SlideActivity;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.telephony.PhoneNumberFormatter;
import com.daltedex.smartdialer.yellowpage.SlotsItem;

class CallSlotClickListener implements View.OnClickListener {

	final PersonDetailTab owner;
	final SlotsItem item;

    CallSlotClickListener(PersonDetailTab owner, SlotsItem item) {
		this.owner = owner;
		this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Same gate as the main call button: nothing happens unless autoReload is true, and
        // scheduleReload runs before the dial.
        if (owner.autoReload) {
            owner.scheduleReload();
            CallDialer callDialer = new CallDialer.CallDialerBuilder(owner.getActivity(), item.mTitle,
                    PhoneNumberFormatter.getCallFlags(item.mTitle, true)).build();
            callDialer.startPipeline();

            final Activity currentActivity = owner.getActivity();
            // Hosts of any other type get no message.
            if (currentActivity instanceof SlideActivity) {
                SlideActivity a = (SlideActivity) currentActivity;
                a.messageFromSlide("phone_call_made");
            }
        }

    }

}
