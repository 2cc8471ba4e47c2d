/*
 * Receives the result of a call placed from FreeCallGuide, writes the number and success flag to
 * the debug log, and finishes the guide whether or not the call succeeded.
 */
package com.daltedex.smartdialer.guide;

import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class FreeCallGuidePhoneListener implements CallDialer.CallResultCallback {

    final FreeCallGuide guide;

    FreeCallGuidePhoneListener(FreeCallGuide guide) {
        this.guide = guide;
    }

    @Override
    public void onCallResult(String number, boolean success) {
        DebugLog.logInfo("ycsss", String.format("%s  %s", number, success));
        guide.finish();
    }
}
