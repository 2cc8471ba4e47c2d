/*
 * Turns telephony call-state changes into the string states CallStateReceiver.handleCallState
 * expects, tagged with the dialer's PHONE_STATE action. It sets
 * CallStateReceiver.stateListenerFired on every callback. IDLE is dropped until a ringing or
 * off-hook state has been seen, which is tracked in a static flag shared by all listener
 * instances.
 */
package com.daltedex.smartdialer.listener;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;

public class PhoneCallStateListener extends PhoneStateListener
{
    /**
     * Becomes true on a ringing or off-hook state and from then on lets IDLE states through.
     */
    private static boolean callActive = false;

    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        String stateStr = null;

        CallStateReceiver.stateListenerFired = true;

        if (callActive || TelephonyManager.CALL_STATE_IDLE != state)
        {
            switch (state)
            {
                case TelephonyManager.CALL_STATE_IDLE: {
                    stateStr = TelephonyManager.EXTRA_STATE_IDLE;
                    break;
                }
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    callActive = true;
                    stateStr = TelephonyManager.EXTRA_STATE_OFFHOOK;
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING: {
                    callActive = true;
                    stateStr = TelephonyManager.EXTRA_STATE_RINGING;
                    break;
                }
                default:
                    break;
            }

            if (!TextUtils.isEmpty(stateStr))
            {
                // A ringing state without a number is passed on with an empty string rather than
                // null.
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr) && incomingNumber == null)
                    incomingNumber = "";
                AppContext2.init(AppContext2.getContext());
                CallStateReceiver.handleCallState(AppContext2.getContext(), incomingNumber,
                        "com.daltedex.smartdialer.action.PHONE_STATE", stateStr);

                super.onCallStateChanged(state, incomingNumber);
            }
        }
    }
}
