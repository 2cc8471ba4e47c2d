/*
 * Click handler for the "show again" toggle in the deal-strategy dialogs.
 */
package com.daltedex.smartdialer.voip;

import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.utils.PrefUtil;

final class ToggleClickListener implements View.OnClickListener {

	final TextView toggleView;

	ToggleClickListener(TextView textView) {
		toggleView = textView;
	}

	@Override
	public void onClick(View v) {
		// The tag must already hold a Boolean. Example: tag false with text "e". A click sets the
		// text to "d", the tag to true and stores false, so the inform dialog is skipped next
		// time. A second click restores all three.
		boolean isChecked = (Boolean) toggleView.getTag();
		toggleView.setText(isChecked ? "e" : "d");
		toggleView.setTag(!isChecked);
		PrefUtil.setKey("voip_show_callback_inform", isChecked);
	}
}
