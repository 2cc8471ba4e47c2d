/*
 * Toggles a checked text view on each click and restyles it to match. Checked shows the checked
 * text in the highlight color and reveals the hint view. Unchecked shows the unchecked text in the
 * alternate dialog color and hides the hint.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckedTextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.common.R;

class CheckBoxClickListener implements OnClickListener {
	final PrivateContactActivity activity;
	final CheckedTextView        checkBox;
	final View                   hintView;

	CheckBoxClickListener(PrivateContactActivity activity, CheckedTextView checkBox, View hintView) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.hintView = hintView;
	}

	@Override
	public void onClick(View v) {
		checkBox.setChecked(!checkBox.isChecked());
		// The state is read back after the toggle, so this branch runs when the box was checked
		// before the click.
		if (!checkBox.isChecked()) {
			checkBox.setText(R.string.guide_checkbox_unchecked);
			checkBox.setTextColor(SkinManager.getInstance()
					.getColor(R.color.dialog_alt_one_color));
			hintView.setVisibility(View.GONE);
		} else {
			checkBox.setText(R.string.guide_checkbox_checked);
			checkBox.setTextColor(SkinManager.getInstance().getColor(R.color.highlight_color));
			hintView.setVisibility(View.VISIBLE);
		}
	}
}
