package com.daltedex.smartdialer.touchlife.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.daltedex.common.R;

/**
 * The lock screen's clock: on INIT_UI (1) it shows the time and date that updateTime prepared.
 */
class PhoneNumber extends Handler {
    final ScreenLockActivity activity;

    PhoneNumber(ScreenLockActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            TextView time = (TextView) activity.findViewById(R.id.screen_lock_time);
            TextView date = (TextView) activity.findViewById(R.id.screen_lock_date);
            if (time != null) {
                time.setText(activity.timeText);
            }
            if (date != null) {
                date.setText(activity.dateText);
            }
        }
    }
}
