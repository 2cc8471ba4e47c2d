/*
 * Restyles the phone field and its trailing delete icon when focus changes, based on
 * PhoneNumberValidator.isMobileNumber applied to the current text. Non-empty text that is not a
 * mobile number marks the layout selected and shows the try-again hint, focused or not. While
 * focused, any non-empty text gets a clickable "r" glyph in the primary icon font. After focus
 * leaves, a valid number gets a non-clickable "d" glyph from the secondary font, and an empty
 * field hides the icon.
 */
package com.daltedex.smartdialer.assist;

import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.common.R;

class PhoneFocusChangeListener implements View.OnFocusChangeListener{
	final LoginDialogActivity activity;

	
	PhoneFocusChangeListener(LoginDialogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {				
		String num = activity.phoneInput.getText().toString();
		if(hasFocus) {
			if (!PhoneNumberValidator.isMobileNumber(num) && !TextUtils.isEmpty(num)) {
				activity.phoneLayout.setPressed(false);
				activity.phoneLayout.setSelected(true);
				activity.showTryAgainHint();
			}else{
				activity.phoneLayout.setSelected(false);
				activity.phoneLayout.setPressed(true);
			}					
			
			// Here the icon depends only on emptiness, so an invalid number still gets the
			// clickable delete glyph.
			if (TextUtils.isEmpty(num)) {
				activity.deletePhone.setClickable(false);
				activity.deletePhone.setVisibility(View.INVISIBLE);
			} else {
				activity.deletePhone.setTypeface(IconFonts.iconFontPrimary);
				activity.deletePhone.setText("r");
				activity.deletePhone.setClickable(true);
				activity.deletePhone.setVisibility(View.VISIBLE);
			}											
		} else {
			if(!PhoneNumberValidator.isMobileNumber(num) && !TextUtils.isEmpty(num)){
				activity.showTryAgainHint();
				// Visibility is not changed in this branch; the icon is made clickable so that the
				// delete button can clear the bad number.
				activity.deletePhone.setTypeface(IconFonts.iconFontPrimary);
				activity.deletePhone.setText("r");
				activity.deletePhone.setClickable(true);
				activity.phoneLayout.setPressed(false);
				activity.phoneLayout.setSelected(true);
			}else{
				// A valid or empty number restores the neutral hint in the highlight colour and
				// clears both layout states.
				activity.setErrorHint(activity.getString(R.string.personal_center_hint), activity.getResources().getColor(R.color.highlight_color), false);
				activity.phoneLayout.setPressed(false);
				activity.phoneLayout.setSelected(false);
				if (PhoneNumberValidator.isMobileNumber(num)) {
					activity.deletePhone.setTypeface(IconFonts.iconFontSecondary);
					activity.deletePhone.setText("d");
					activity.deletePhone.setClickable(false);
					activity.deletePhone.setVisibility(View.VISIBLE);
				}
				if (TextUtils.isEmpty(num)) {
					activity.deletePhone.setClickable(false);
					activity.deletePhone.setVisibility(View.INVISIBLE);
				}
			}									
		}
	}
}
