/*
 * Click handler for a checkable text view that flips its checked state, restyles the text to match
 * and stores the opposite value in the empty call log prompt preference.
 */
package com.daltedex.smartdialer;

import android.view.View;
import android.widget.CheckedTextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

class CalllogPromptToggleListener implements View.OnClickListener {
	final DialerSlideScreen host;
    final CheckedTextView checkedTextView;

	CalllogPromptToggleListener(DialerSlideScreen screen, CheckedTextView ctv) {
		host = screen;
		checkedTextView = ctv;
    }

    @Override
    public void onClick(View v) {
        // The state is flipped first, so the branches below read the new value: unchecked turns
        // the empty call log prompt on, and checked turns it off.
        checkedTextView.setChecked(!checkedTextView.isChecked());
        if (!checkedTextView.isChecked()) {
            checkedTextView.setText(R.string.guide_checkbox_unchecked);
            // Colors are read from the skin manager rather than from resources directly, so both
            // states use the current skin's values.
            checkedTextView.setTextColor(SkinManager.getInstance().getColor(R.color.dialog_alt_one_color));
            PrefUtil.setKey("show_empty_calllog_prompt", true);
        } else {
            checkedTextView.setText(R.string.guide_checkbox_checked);
            checkedTextView.setTextColor(SkinManager.getInstance().getColor(R.color.highlight_color));
            PrefUtil.setKey("show_empty_calllog_prompt", false);
        }
    }
}
