/*
 * Places a call to data through CallDialer. It uses the client's host activity, the SIM choice
 * last stored for web search and an abroad flag. After starting the pipeline it sets the
 * websearch_make_call pref to true.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.abroad.GoAbroadAssist;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.utils.PrefUtil;

class TelCallRunnable implements Runnable {

        final String data;

        final AssertWebViewClient client;

        TelCallRunnable(AssertWebViewClient client, String data) {
            this.client = client;
            this.data = data;
        }

        @Override
        public void run() {
            // Defaults to 0 when no choice has been stored, and is passed as the dialer's call
            // type.
            int lastChooseSim = PrefUtil.getKeyInt(
                    "websearch_dual_phone_choose",
                    0);

            // Flag 256 only while abroad and not yet arrived; it leaves the chosen SIM unchanged.
            int flags = 0;
            if (GoAbroadAssist.getInstance().isArrivedAbroad()) {
            } else if (GoAbroadAssist.getInstance().isAbroad()) {
                flags = 256;
            }

            CallDialer cd = new CallDialer.CallDialerBuilder(client.host.getActivity(),
                    data, flags)
                    .setCallType(lastChooseSim).build();
            cd.startPipeline();

            PrefUtil.setKey("websearch_make_call", true);
        }
    }
