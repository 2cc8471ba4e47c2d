package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Hands each incoming SMS (the system's SMS_RECEIVED broadcast) to the SMS block check through
 * NumberCheckListener: the sender's number, the text of all its parts and its service center.
 */
public class SmsReceiver extends BroadcastReceiver {
    private final StringMatcher blockCheck = new NumberCheckListener();

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (parts == null || parts.length == 0) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) {
            body.append(part.getMessageBody());
        }
        blockCheck.matches(parts[0].getOriginatingAddress(), body.toString(), parts[0].getServiceCenterAddress(), null);
    }
}
