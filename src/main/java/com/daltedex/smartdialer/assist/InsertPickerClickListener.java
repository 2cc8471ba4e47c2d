/*
 * Handles the insert picker's toolbar clicks: back closes the picker and clear empties the search
 * box.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

import com.daltedex.common.R;

class InsertPickerClickListener implements View.OnClickListener {

    final ContactInsertPicker picker;

    InsertPickerClickListener(ContactInsertPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.funcbar_back:
                picker.finish();
                break;
            case R.id.clear:
                // Setting null text leaves the box empty. Clicks from any other view id are
                // ignored.
                picker.searchBox.setText(null);
                break;
        }
    }

}
