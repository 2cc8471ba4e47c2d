/*
 * Runs on the Timer's thread and only posts a message with what = 1 to the activity's handler. The
 * actual work therefore runs on the handler's thread.
 */
package com.daltedex.smartdialer.privacy;

import android.os.Message;

import java.util.TimerTask;

class PasswordCheckTimerTask extends TimerTask {

    final PrivateContactInputPasswordActivity activity;

    PasswordCheckTimerTask(PrivateContactInputPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        activity.handler.sendMessage(message);
    }
}
