/*
 * Turns extended call-state callbacks, which carry a subscription value, into the app's
 * phone-state handling. The static inCall flag, shared by every instance, lets an idle event
 * through only after a ringing or off-hook event, so repeated idle callbacks are ignored. Each
 * passing state is mapped to its TelephonyManager extra-state string and handed to
 * CallStateReceiver.handleCallState. For the second SIM of a dual-SIM phone, a broadcast is also
 * sent first.
 */
package com.daltedex.smartdialer.telephony;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daltedex.smartdialer.listener.CallStateReceiver;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;

public class CMHtcT328PhoneStateListener extends PhoneStateListener {
    private static boolean inCall = false;

    public void onCallStateChangedExt(int state, String incomingNumber, int sub) {
        // The flag is set on every callback, including ones that are then ignored.
        CallStateReceiver.extCallStateReceived = true;
        if (inCall || state != TelephonyManager.CALL_STATE_IDLE) {
            String stateString = null;
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    stateString = TelephonyManager.EXTRA_STATE_IDLE;
                    inCall = false;
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    stateString = TelephonyManager.EXTRA_STATE_RINGING;
                    inCall = true;
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    stateString = TelephonyManager.EXTRA_STATE_OFFHOOK;
                    inCall = true;
                    break;

                default:
                    break;

            }
            // A ringing state with an empty number is dropped unless the call-back auto-answer
            // check accepts it. Other mapped states pass with or without a number, and unknown
            // states leave stateString null and are always dropped.
            if (!TextUtils.isEmpty(stateString) && (!TextUtils.isEmpty(incomingNumber) || stateString != TelephonyManager.EXTRA_STATE_RINGING)
                || !TextUtils.isEmpty(stateString) && VoipC2cUtils.isCallbackAutoAnswer(incomingNumber, System.currentTimeMillis())) {
                AppContext2.setContext(AppContext2.getContext());
                // 双卡手机第二张卡的状态变化，发送广播消息
                if (DualSimManager.getInstance().isDualSimPhone() && sub == DualSimManager.getInstance().getPhoneType(2)) {
                    Intent intent = new Intent();
                    intent.setAction("action_dualsim_adapter_htc_sim2");
                    intent.putExtra("state", stateString);
                    AppContext2.getContext().sendBroadcast(intent);
                }
                CallStateReceiver.handleCallState(AppContext2.getContext(), incomingNumber, "com.daltedex.smartdialer.action.PHONE_STATE", stateString);
            }
        }
    }
}
