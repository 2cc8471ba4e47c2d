/*
 * Toggle for the don't-remind checkbox in the sign-in bonus alert; it saves the choice and updates
 * the label.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.view.View;
import android.widget.CheckedTextView;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

final class RemindCheckClickListener implements View.OnClickListener {
    final CheckedTextView checkBox;

    RemindCheckClickListener(CheckedTextView checkBox) {
        this.checkBox = checkBox;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The stored value is the negation of the state before the toggle, so it equals the new
        // checked state set on the next line.
        PrefUtil.setKey("voip_sign_task_not_remind", !this.checkBox.isChecked());
        this.checkBox.setChecked(!this.checkBox.isChecked());
        if (!this.checkBox.isChecked()) {
            this.checkBox.setText(R.string.guide_checkbox_unchecked);
        } else {
            this.checkBox.setText(R.string.guide_checkbox_checked);
        }
    }
}
