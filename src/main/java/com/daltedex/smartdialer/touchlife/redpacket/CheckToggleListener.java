/*
 * Flips the install checkbox on each click, changes its label to match, and saves the new state
 * under install_app_is_checked, where showOpenDialog reads it back.
 */
package com.daltedex.smartdialer.touchlife.redpacket;

import android.view.View;
import android.widget.CheckedTextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.PrefUtil;

final class CheckToggleListener implements View.OnClickListener {
    final CheckedTextView checkBox;

    CheckToggleListener(CheckedTextView checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // Toggling comes first, so the isChecked calls below read the new state.
        checkBox.toggle();
        if (checkBox.isChecked()) {
            checkBox.setText(R.string.guide_checkbox_checked);
        } else {
            checkBox.setText(R.string.guide_checkbox_unchecked);
        }
        PrefUtil.setKey("install_app_is_checked", checkBox.isChecked());
    }
}
