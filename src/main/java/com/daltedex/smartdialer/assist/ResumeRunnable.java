package com.daltedex.smartdialer.assist;

import com.daltedex.smartdialer.model.AppContext2;

/**
 * The friend list's delayed resume: the friends are queried again (type 12), and a screen that
 * waited for the list to come back is opened.
 */
class ResumeRunnable implements Runnable {

    final VoipFriendActivity activity;

    ResumeRunnable(VoipFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        AppContext2.getInstance().getContactModel().asyncQueryContacts(12, "", null, activity.contactChangeListener);
        if (activity.pendingIntent != null) {
            activity.startActivity(activity.pendingIntent);
            activity.pendingIntent = null;
        }
    }
}
