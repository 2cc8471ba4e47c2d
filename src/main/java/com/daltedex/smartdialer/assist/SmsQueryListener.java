package com.daltedex.smartdialer.assist;

import com.daltedex.smartdialer.sms.QueryCallback;
import com.daltedex.smartdialer.sms.SmsItem;

import java.util.ArrayList;

/**
 * Shows the messages the SMS manager found in the picker's list.
 */
class SmsQueryListener implements QueryCallback {

    final SmsPicker picker;

    SmsQueryListener(SmsPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onQueryDone(ArrayList<SmsItem> list) {
        picker.adapter.setNotifyOnChange(false);
        picker.adapter.clear();
        if (list != null) {
            picker.adapter.addAll(list);
        }
        picker.adapter.notifyDataSetChanged();
    }
}
