/*
 * Removes from the SMS block adapter every record whose body equals the body of the detail
 * listener's SMS, so all copies of that message leave the list.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import com.daltedex.smartdialer.listener.Callback;
import com.daltedex.smartdialer.sms.SmsRecord;

import java.util.ArrayList;
import java.util.List;

class RemoveSmsRecordsCallback implements Callback {
  private final SMSBlockSlide.DetailClickListener parent;

  RemoveSmsRecordsCallback(SMSBlockSlide.DetailClickListener detailClickListener) {
    parent = detailClickListener;
  }

  @Override
  public void call() {
    int count = parent.slide.adapter.getCount();
    // Matches are collected first and removed afterwards, because removing during the index loop
    // would skip items and run past the shrinking count.
    List<SmsRecord> duplicates = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      SmsRecord item = parent.slide.adapter.getItem(i);
      if (item.body.equals(parent.sms.body)) {
        duplicates.add(item);
      }
    }
    for (SmsRecord each : duplicates) {
      parent.slide.adapter.remove(each);
    }
  }
}
