/*
 * Receives broadcast intents and routes five actions to static CallLogHelper methods. This gives a
 * second entry point, besides the Binder interface, for inserting a call log, noting a call,
 * recording a blocked number, sending call-log data and setting the in-call state. Each action is
 * matched by its full string, its arguments come from named intent extras, and any other action is
 * ignored.
 */
package com.daltedex.smartdialer.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.CallLogHelper;
import com.daltedex.smartdialer.voip.VoipCalllog;

public class VoipAccessorReceiver extends BroadcastReceiver {

    public VoipAccessorReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if ("com.daltedex.smartdialer.ACTION_ASYNC_INSERT".equals(action)) {
            // If the extra is missing, getParcelableExtra returns null, and that null is passed on
            // unchanged.
            VoipCalllog calllog = intent.getParcelableExtra("calllog");
            CallLogHelper.asyncInsertCallLog(calllog);
        } else if ("com.daltedex.smartdialer.ACTION_NOTE_CALL".equals(action)) {
            // A missing id extra becomes 0.
            long id = intent.getLongExtra("note_call_id", 0L);
            String note = intent.getStringExtra("note_call_number");
            CallLogHelper.noteCall(id, note);
        } else if ("com.daltedex.smartdialer.ACTION_ADD_BLOCK_HISTORY".equals(action)) {
            String phoneNumber = intent.getStringExtra("block_number");
            int type = intent.getIntExtra("block_type", 0);
            CallLogHelper.addBlockHistory(phoneNumber, type);
        } else if ("com.daltedex.smartdialer.ACTION_SEND_CALLLOG_DATA".equals(action)) {
            String otherPhone = intent.getStringExtra("calllog_send_other_phone");
            long duration = intent.getLongExtra("calllog_send_duration", 0L);
            String type = intent.getStringExtra("calllog_send_type");
            String category = intent.getStringExtra("calllog_send_category");
            boolean isGuaAndroidContact = intent.getBooleanExtra("calllog_send_is_contact", false);
            // Missing coordinates default to -1000, which lies outside any real latitude or
            // longitude range.
            double lat = intent.getDoubleExtra("calllog_send_latitude", -1000d);
            double lon = intent.getDoubleExtra("calllog_send_longitude", -1000d);
            CallLogHelper.sendCallLogData(otherPhone, duration, type, category, isGuaAndroidContact, lat, lon);
        } else if ("com.daltedex.smartdialer.ACTION_BROADCAST_PHONE_STATE".equals(action)) {
            CallLogHelper.setInCallState(intent.getBooleanExtra("phone_state_in_call", false));
        }
    }


}
