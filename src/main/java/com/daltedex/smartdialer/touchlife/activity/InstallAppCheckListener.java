/*
 * Toggles a checkbox-style text view on click, swaps its label between the checked and unchecked
 * strings, and stores the new state under the install_app_is_checked preference.
 */
package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;
import android.widget.CheckedTextView;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

class InstallAppCheckListener implements View.OnClickListener {

    final FindNewsListActivity activity;
    final CheckedTextView checkedView;

    InstallAppCheckListener(FindNewsListActivity activity, CheckedTextView checkedView) {
        this.activity = activity;
        this.checkedView = checkedView;
    }

    @Override
    public void onClick(View v) {
        checkedView.toggle();
        if (checkedView.isChecked()) {
            checkedView.setText(R.string.guide_checkbox_checked);
        } else {
            checkedView.setText(R.string.guide_checkbox_unchecked);
        }
        // Written after the toggle, so the stored flag always matches the box as it is now shown.
        PrefUtil.setKey("install_app_is_checked", checkedView.isChecked());
    }
}
