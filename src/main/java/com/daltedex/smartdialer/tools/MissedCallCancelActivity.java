package com.daltedex.smartdialer.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.telephony.PhoneNumberFormatter;
import com.daltedex.smartdialer.todos.TodoNewActivity;

/**
 * Carries out a button of the missed-call notification, with no screen of its own: call back,
 * send a message, block the number, or note a to-do for the caller. The missed-call notification
 * goes away in any case.
 */
public class MissedCallCancelActivity extends Activity {
    static final String ACTION_PHONE = "com.daltedex.smartdialer.MISSED_CALL_PHONE";
    static final String ACTION_SMS = "com.daltedex.smartdialer.MISSED_CALL_SMS";
    static final String ACTION_BLACK = "com.daltedex.smartdialer.MISSED_CALL_BLACK";
    static final String ACTION_TODO = "com.daltedex.smattdialer.MISSED_CALL_TODO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String number = intent.getStringExtra("number");
        String action = intent.getAction();
        MissedCallCleaner.cancelNotification();
        if (!TextUtils.isEmpty(number) && action != null) {
            if (ACTION_PHONE.equals(action)) {
                new CallDialer.CallDialerBuilder(this, number, PhoneNumberFormatter.getCallFlags(number, true)).build().startPipeline();
            } else if (ACTION_SMS.equals(action)) {
                startSafely(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null)));
            } else if (ACTION_BLACK.equals(action)) {
                AppContext2.getInstance().getBlockListModel().saveBlackOrWhite(number, intent.getLongExtra("contactId", 0), 1);
            } else if (ACTION_TODO.equals(action)) {
                Intent todo = new Intent(this, TodoNewActivity.class);
                todo.putExtra("contactid", intent.getLongExtra("contactId", 0));
                todo.putExtra("number", number);
                todo.putExtra(TodoNewActivity.EXTRA_TODO_ITEM_TITLE, getString(R.string.todo_missed_call_title));
                todo.putExtra(TodoNewActivity.EXTRA_TODO_ITEM_DATE, intent.getLongExtra("when", System.currentTimeMillis()));
                startSafely(todo);
            }
        }
        finish();
    }

    private void startSafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing on the phone handles it
        }
    }
}
