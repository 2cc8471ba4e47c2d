/*
 * Handles taps on call-log rows when the owning slide's content is enabled and the tapped item is
 * a SimpleContactResult. It records the slide's contact as last called, then starts a dial
 * pipeline for the row's raw number with the row's preferred SIM slot, name, contact id and
 * normalized number. Finally it tells a hosting SlideActivity that a call was made.
 */
package com.daltedex.smartdialer.tperson;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.daltedex.smartdialer.assist.slideframework.SlideActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.telephony.PhoneNumberFormatter;

class CallItemClickListener implements AdapterView.OnItemClickListener {
    final CallLogSlide fragment;

    CallItemClickListener(CallLogSlide fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the slide reports its content as disabled, taps are ignored and no call is placed.
        if (!fragment.contentEnabled)
            return;
        Object tmp = parent.getAdapter().getItem(position);

        // Rows whose adapter item is any other type fall through with no action.
        if (tmp instanceof SimpleContactResult) {
            SimpleContactResult result = (SimpleContactResult)tmp;
            // This records the slide's own mContactId, while the dialer below receives the row's
            // result.contactId.
            AppContext2.getInst().getCalllogModel().setLastCalledContact(fragment.mContactId);
            // for item clicked, we will set prefer sim slot
            (new CallDialer.CallDialerBuilder(fragment.getActivity(), result.rawNumber,
                    PhoneNumberFormatter.getCallFlags(result.rawNumber, true))).setAlias(result.getDisplayName())
                    .setSlot(result.preferSlot).setContactId(result.contactId).setExtra(result.getNormalizedNumber())
                    .build().startPipeline();

            Activity activity = fragment.getActivity();
            // Only a SlideActivity host gets the message; any other host is not notified.
            if (activity instanceof SlideActivity) {
                ((SlideActivity) activity).messageFromSlide("phone_call_made");
            }
        }
    }
}
