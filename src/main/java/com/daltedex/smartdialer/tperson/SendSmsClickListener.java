/*
 * Sends a fixed message to a fixed number: on dual-SIM phones it opens the SMS composer prefilled
 * with both, otherwise it sends directly through SmsManager and shows a sending toast.
 */
package com.daltedex.smartdialer.tperson;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.IntentFactory;

import java.util.ArrayList;
import java.util.List;

class SendSmsClickListener implements View.OnClickListener {

	final PersonDetailTab owner;
	final String number;
	final String message;

    SendSmsClickListener(PersonDetailTab owner, String number, String message) {
		this.owner = owner;
		this.number = number;
		this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (DualSimManager.getInstance().isDualSimPhone()) {
            List<String> recipients = new ArrayList<String>();
            recipients.add(number);
            owner.getActivity().startActivity(IntentFactory.createSmsIntent(owner.getActivity(), recipients, message));
        } else {

            try {
                SmsManager smsManager = SmsManager.getDefault();
                // The sent PendingIntent broadcasts the com.daltedex.smartdialer.SMS_SENT_RESULT
                // action when the send outcome is known; no delivery intent is requested, and
                // request code and flags are 0.
                PendingIntent pi = PendingIntent.getBroadcast(AppContext2.getContext(), 0, new Intent(
                        "com.daltedex.smartdialer.SMS_SENT_RESULT"), 0);
                smsManager.sendTextMessage(number, null, message, pi,
                        null);
                ToastUtil.show(owner.getActivity(), R.string.sms_sending, Toast.LENGTH_LONG);
            } catch (SecurityException e) {
                ToastUtil.show(owner.getActivity(), R.string.authority_error, Toast.LENGTH_LONG);
            }
        }
    }

}
