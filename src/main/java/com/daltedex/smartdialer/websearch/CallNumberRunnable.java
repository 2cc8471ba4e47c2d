/*
 * Dials a number taken from a tel: link. The saved dual-SIM choice (key
 * websearch_dual_phone_choose, default 0) is used as the call type, and afterwards a preference
 * records that a web search call was made.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.abroad.GoAbroadAssist;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.utils.PrefUtil;

class CallNumberRunnable implements Runnable {
    final WebSearchWebViewClient webClient;
    final String phoneNumber;

    CallNumberRunnable(WebSearchWebViewClient webClient, String phoneNumber) {

        this.webClient = webClient;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void run() {
        int callType = PrefUtil.getKeyInt("websearch_dual_phone_choose", 0);
        // Flags stay 0 unless GoAbroadAssist reports isAbroad() true and isArrivedAbroad() false;
        // in that case 256 is passed to the dialer.
        int flags = 0;
        if (!GoAbroadAssist.getInstance().isArrivedAbroad() && GoAbroadAssist.getInstance().isAbroad()) {
            flags = 256;
        }

        new CallDialer.CallDialerBuilder(webClient.fragment.getActivity(), phoneNumber, flags)
                .setCallType(callType)
                .build().startPipeline();
        PrefUtil.setKey("websearch_make_call", true);
    }
}
