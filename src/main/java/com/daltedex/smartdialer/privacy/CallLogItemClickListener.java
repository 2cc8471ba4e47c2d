/*
 * Turns a tap on a call log row into a call made through callNumberThroughVpn, but only while the
 * slide's content is enabled.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;
import android.widget.AdapterView;

import com.daltedex.smartdialer.model.entity.SimpleContactResult;

class CallLogItemClickListener implements AdapterView.OnItemClickListener {
    final CallLogSlide calllogSlide;

    CallLogItemClickListener(CallLogSlide calllogSlide) {
        this.calllogSlide = calllogSlide;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (calllogSlide.contentEnabled) {
            Object object = adapterView.getAdapter().getItem(position);
            // Rows of any other type are ignored. For a match, the host activity, which must be a
            // PrivateContactDetailActivity, is marked not resumed before the row's raw number and
            // the slide's contactKey are passed on.
            if (object instanceof SimpleContactResult) {
                SimpleContactResult callLog = (SimpleContactResult) object;
                ((PrivateContactDetailActivity) calllogSlide.getActivity()).setResumed(false);
                PrivateContactActivity.callNumberThroughVpn(callLog.rawNumber, calllogSlide.contactKey, calllogSlide.getActivity());
            }
        }
    }
}
