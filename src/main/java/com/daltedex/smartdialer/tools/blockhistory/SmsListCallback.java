/*
 * Fills the SMS block slide when its record list loads: it shows the empty hint or the list and
 * copies the records into the adapter. If the activity's intent carries a positive SMS type
 * filter, it then opens a warning or detail dialog for the newest matching record.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.sms.ListCallback;
import com.daltedex.smartdialer.sms.SmsRecord;
import com.daltedex.common.R;

import java.util.ArrayList;

class SmsListCallback implements ListCallback {
  final SMSBlockSlide slide;

  SmsListCallback(SMSBlockSlide smsBlockSlide) {
    slide = smsBlockSlide;
  }

  @Override
  public void onListLoaded(ArrayList<SmsRecord> list) {
    // Track the newest matching record and its index; -1 and null mean no match was found.
    int position = -1;
    SmsRecord fraudSms = null;

    if (list != null) {
      if (list.size() == 0) {
        slide.emptyView.setText(R.string.no_message_block_hint);
        slide.listView.setVisibility(View.GONE);
        slide.hintView.setVisibility(View.VISIBLE);
      } else {
        slide.clearOnStop = true;
        slide.hintView.setVisibility(View.GONE);
        slide.listView.setVisibility(View.VISIBLE);

        // Mark all records read
        AppContext2.getInstance().getPhoneBlockDao().markAllRead();

        // Posted, so the scroll runs after this method has refilled and notified the adapter.
        AppContext2.getInstance().getMainHandler().post(new ScrollToTopRunnable(this));
      }

      // The adapter is attached on the first load.
      if (slide.listView.getAdapter() == null) {
        slide.listView.setAdapter(slide.adapter);
      }

      // Change notifications are off during the refill, so the list updates once, at
      // notifyDataSetChanged below.
      slide.adapter.setNotifyOnChange(false);
      slide.adapter.clear();

      // -1 when the intent has no filter; a filter of 0 or less matches nothing.
      int notificationFilter = slide.getActivity().getIntent().getIntExtra("notification_sms_type", -1);
      for (int i = 0; i < list.size(); ++i) {
        SmsRecord item = list.get(i);
        slide.adapter.add(item);
        // A record matches when its kind is 0 and its status has every filter bit set; for
        // example, filter 512 matches status 513 but not status 1. A later match replaces the
        // current one only if its timestamp is strictly larger.
        if (notificationFilter > 0 && item.kind == 0 && (item.status & notificationFilter) == notificationFilter) {
          if (fraudSms == null || item.timestamp > fraudSms.timestamp) {
            fraudSms = item;
            position = i;
          }
        }
      }
      if (fraudSms != null) {
        if (position >= 0) {
          // Filter 512 shows the fraud warning; any other positive filter shows the plain detail
          // dialog.
          if (notificationFilter == 512) {
            slide.showFraudWarning(fraudSms,position);
          } else {
            slide.showDetailDialog(position);
          }
        }
      }
      slide.adapter.notifyDataSetChanged();
    } else {
      // A null list is shown the same way as an empty list, and the adapter is cleared.
      slide.emptyView.setText(R.string.no_message_block_hint);
      slide.listView.setVisibility(View.GONE);
      slide.hintView.setVisibility(View.VISIBLE);
      slide.adapter.clear();
    }
  }


}
