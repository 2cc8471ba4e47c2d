/*
 * Runs on the main thread when a new block is reported. For type 1 events it refreshes the phone
 * block slide, and it badges the tab with the unreviewed count when the slide is not shown.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import com.daltedex.smartdialer.utils.PrefUtil;

class RefreshOnNewBlockRunnable implements Runnable {
  private final SmsBlockReceiver receiver;
  private final int type;

  RefreshOnNewBlockRunnable(SmsBlockReceiver smsBlockReceiver, int type) {
    receiver = smsBlockReceiver;
    this.type = type;
  }

  @Override
  public void run() {
    if (type == 1) {
      // Used only on the hidden branch; an unset preference gives "0" as the badge text.
      int count = PrefUtil.getKeyInt("not_review_blocking_record_count", 0);
      // If current slide is shown, just refresh it
      if (receiver.slide.isShown()) {
        receiver.slide.refresh();
      }
      // Otherwise, add unread count to UI
      else {
        receiver.slide.showHighlight(String.valueOf(count));
        receiver.slide.refresh();
      }
    }
  }
}
