package com.daltedex.smartdialer.telephony;

import android.telephony.PhoneStateListener;

import com.daltedex.smartdialer.listener.PhoneCallStateListener;
import com.daltedex.smartdialer.thread.BlockingResult;

/**
 * Builds, on the main thread, the phone-state listener that the dual-SIM info names: the HTC
 * listener with its extended callback, or else the plain one.
 */
class PhoneStateCallback extends BlockingResult.ValueSupplier<PhoneStateListener> {
    final DualSimTelephony telephony;

    PhoneStateCallback(DualSimTelephony telephony) {
        this.telephony = telephony;
    }

    @Override
    public PhoneStateListener computeValue() {
        if ("CMHtcT328PhoneStateListener".equals(telephony.mInfo.phoneStateListener)) {
            return new CMHtcT328PhoneStateListener();
        }
        return new PhoneCallStateListener();
    }
}
