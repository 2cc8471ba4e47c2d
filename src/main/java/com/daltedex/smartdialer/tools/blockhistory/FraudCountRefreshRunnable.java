/*
 * Runs on the main thread after a block event for the SMS block slide, refreshes the slide, and
 * shows an unread badge on its tab when the slide is hidden.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import com.daltedex.smartdialer.model.AppContext2;

class FraudCountRefreshRunnable implements Runnable {
    final SmsBlockSlideReceiver receiver;
    final int type;

    FraudCountRefreshRunnable(SmsBlockSlideReceiver smsBlockSlideReceiver, int type) {
        receiver = smsBlockSlideReceiver;
        this.type = type;
    }

    @Override
    public void run() {
        // Only type 2 events are handled; any other type does nothing, not even a refresh.
        if (type == 2) {
            int unreadCount = AppContext2.getInstance().getPhoneBlockDao().countUnread();
            // Highlight the tab only when the slide is hidden and there are unread items
            if (receiver.slide.isShown() || unreadCount <= 0) {
                receiver.slide.refresh();
            } else {
                receiver.slide.showHighlight(String.valueOf(unreadCount));
                // Set only on the badge path, for example a hidden slide with 3 unread items shows
                // "3"; nothing here clears it.
                receiver.slide.hasUnread = true;
                receiver.slide.refresh();
            }
        }
    }
}
