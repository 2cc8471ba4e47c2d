/*
 * Contract for call-state listeners; objects held in CallStateReceiver.callbacks receive these
 * events, each with the app context and the phone number involved, and CallStateNotifyTask, for
 * example, calls onCallHangUp on every one with CallStateReceiver.currentNumber.
 */
package com.daltedex.smartdialer.listener;

import com.daltedex.smartdialer.model.AppContext2;

public interface CallStateCallback
{
    void onCallIncoming(AppContext2 context, String number);

    void onCallConnectedAt(AppContext2 context, String number, long time);

    void onCallRinging(AppContext2 context, String number);

    void onCallOffhook(AppContext2 context, String number);

    void onCallIdle(AppContext2 context, String number);

    void onCallMissed(AppContext2 context, String number);

    /**
     * An incoming call stopped ringing without being answered, after ringing for duration ms.
     */
    void onMissedIncomingCall(AppContext2 context, String number, long duration);

    void onCallHangUp(AppContext2 context, String number);

    void onCallStart(AppContext2 context, String number);

}
