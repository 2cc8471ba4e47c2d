package com.daltedex.smartdialer.assist;

import android.widget.CompoundButton;

import com.daltedex.common.R;
import com.daltedex.smartdialer.sms.SmsItem;

/**
 * Adds or removes the number of the checked row; done is possible once a number is chosen, and
 * the title counts them.
 */
class SmsCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SmsPicker picker;

    SmsCheckListener(SmsPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object tag = buttonView.getTag();
        if (!(tag instanceof Integer) || (Integer) tag >= picker.adapter.getCount()) {
            return;
        }
        SmsItem item = picker.adapter.getItem((Integer) tag);
        if (isChecked) {
            if (!picker.selectedNumbers.contains(item.number)) {
                picker.selectedNumbers.add(item.number);
            }
        } else {
            picker.selectedNumbers.remove(item.number);
        }
        int count = picker.selectedNumbers.size();
        picker.doneButton.setEnabled(count > 0);
        if (count > 0) {
            picker.titleView.setText(picker.getString(R.string.sms_picker_select_number_count, count));
        } else {
            picker.titleView.setText(R.string.sms_picker_select_number);
        }
    }
}
