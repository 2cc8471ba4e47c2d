/*
 * Dials the tab's secondaryText with call flags derived from that number, then sends
 * "phone_call_made" to the host when it is a SlideActivity.
 */
package com.daltedex.smartdialer.tperson;

import android.app.Activity;
import android.view.View;

import com.daltedex.smartdialer.assist.slideframework.SlideActivity;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.telephony.PhoneNumberFormatter;

class CallNumberClickListener implements View.OnClickListener {
	
	final PersonDetailTab owner;

	CallNumberClickListener(PersonDetailTab owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {

		// Taps are ignored while autoReload is false; each accepted tap calls scheduleReload
		// before dialing.
		if (owner.autoReload) {

			owner.scheduleReload();

			CallDialer callDialer = new CallDialer.CallDialerBuilder(owner.getActivity(), owner.secondaryText, PhoneNumberFormatter.getCallFlags(owner.secondaryText, true)).build();
			callDialer.startPipeline();
			
			final Activity currentActivity = owner.getActivity();
			if (currentActivity instanceof SlideActivity) {
				SlideActivity a = (SlideActivity) currentActivity;
				a.messageFromSlide("phone_call_made");
			}

		}

	}

}
