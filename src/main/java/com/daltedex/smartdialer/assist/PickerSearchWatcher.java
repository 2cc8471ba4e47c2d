/*
 * Turns each edit of the picker's search box into a new query on the picker model. Only
 * afterTextChanged acts; the other two callbacks are empty.
 */
package com.daltedex.smartdialer.assist;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.daltedex.smartdialer.model.AppContext2;

class PickerSearchWatcher implements TextWatcher {

    final ContactInsertPicker picker;
    /**
     * This buffer is reused and emptied before each rebuild, so no new buffer is made per
     * keystroke.
     */
    private StringBuffer newFilter;

    PickerSearchWatcher(ContactInsertPicker picker) {
        this.picker = picker;
        newFilter = new StringBuffer();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String filter = s.toString();
        // Empty or cleared text resets the query to the empty string.
        if (TextUtils.isEmpty(filter)) {
            AppContext2.getInstance().getPickerModel().updateQuery("");
        } else {
            // When the picker formats numbers, dashes and spaces are dropped before querying, so
            // "12-34 56" becomes "123456". Otherwise the text is passed on unchanged.
            if (picker.formatNumber) {
                newFilter.delete(0, newFilter.length());
                for (int i = 0; i < filter.length(); i++) {
                    char ch = filter.charAt(i);
                    if ((ch == '-') || (ch == ' ')) continue;
                    newFilter.append(filter.charAt(i));
                }
                AppContext2.getInstance().getPickerModel().updateQuery(newFilter.toString());
            } else
                AppContext2.getInstance().getPickerModel().updateQuery(filter);
        }
    }

}
