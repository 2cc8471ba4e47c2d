/*
 * Restyles the auth-code field whenever it gains or loses focus. The style depends on whether the
 * field's current text passes the activity's isAuthcodeValid check. Non-empty text that fails the
 * check marks the layout selected and shows the red try-again hint, whether or not the field has
 * focus. Otherwise the layout is marked pressed while focused; on losing focus both states are
 * cleared and the neutral hint comes back.
 */
package com.daltedex.smartdialer.assist;

import android.text.TextUtils;
import android.view.View;

import com.daltedex.common.R;

class AuthCodeFocusChangeListener implements View.OnFocusChangeListener{
	final LoginDialogActivity activity;

	AuthCodeFocusChangeListener(LoginDialogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {			
		final String num = activity.authcodeInput.getText().toString();
		if(hasFocus) {
			// Empty text is never treated as an error, so a blank field is styled like a valid
			// one.
			if (!activity.isAuthcodeValid(num) && !TextUtils.isEmpty(num)) {
				activity.authcodeLayout.setPressed(false);
				activity.authcodeLayout.setSelected(true);
				activity.setErrorHint(activity.getString(R.string.personal_center_try_authcode_again), activity.getResources().getColor(R.color.red_500), false);
			}else{
				activity.authcodeLayout.setSelected(false);
				activity.authcodeLayout.setPressed(true);
			}											
		} else {
			if(!activity.isAuthcodeValid(num) && !TextUtils.isEmpty(num)){
				activity.setErrorHint(activity.getString(R.string.personal_center_try_authcode_again), activity.getResources().getColor(R.color.red_500), false);
				activity.authcodeLayout.setPressed(false);
				activity.authcodeLayout.setSelected(true);
			}else{
				activity.setErrorHint(activity.getString(R.string.personal_center_hint), activity.getResources().getColor(R.color.highlight_color), false);
				activity.authcodeLayout.setPressed(false);
				activity.authcodeLayout.setSelected(false);
			}									
		}
	}
}
