/*
 * Single click handler for the login dialog's views, choosing what to do by view id. The error
 * hint opens LoginMessageHint. The back and right bar buttons act as Back. The action button
 * requests a verification code, confirm submits verification, and the delete button clears the
 * phone field.
 */
package com.daltedex.smartdialer.assist;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Map;

class LoginClickListener implements View.OnClickListener{
	final LoginDialogActivity activity;

	LoginClickListener(LoginDialogActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		Map<String, String> qsse = new HashMap<String, String>();
		switch (view.getId()) {
		case R.id.error_hint:
			intent = new Intent(activity, LoginMessageHint.class);
			// hint_type is 0 after exactly one send and 1 otherwise, including before any send.
			if(activity.sendCount==1) {
				intent.putExtra("hint_type", 0);
			} else {
				intent.putExtra("hint_type", 1);
			}
			activity.startActivity(intent);
			break;
		case R.id.funcbar_back:
		case R.id.funcbar_right:
			activity.onBackPressed();
			break;
		case R.id.action:
			
			// The worker thread is started only on a custom ROM or when the target package is
			// installed.
			if (DeviceUtil.isCustomRom() || PackageUtil.isPackageInstalled(PackageUtil.TARGET_PACKAGE)) {
				activity.startWorkerThread();	
			}			
			
			activity.authcodeInput.requestFocus();
			activity.authcodeInput.setHint(R.string.personal_center_auth_code_hint);
			// The action button is dimmed and disabled at once, so it cannot be tapped again until
			// other code re-enables it.
			activity.actionButton.setPressed(false);
			activity.actionButton.setSelected(false);
			activity.actionButton.setTextColor(AppContext2.getAppContext().getResources().getColor(R.color.white_transparency_500));
			activity.actionButton.setEnabled(false);
			// With sendCount below 1 the code is requested by SMS; from then on a voice code is
			// requested instead.
			if(activity.sendCount<1) {
				activity.requestSmsCode();
			}else{
				activity.requestVoiceCode();
			}
			break;
		case R.id.confirm:
			// A new VerifyLoginTask is started only while verifyTask is null; the submit statistic
			// is recorded on every tap.
			if(activity.verifyTask == null){
				activity.verifyTask = (LoginDialogActivity.VerifyLoginTask) activity.new VerifyLoginTask().execute();
			}
			activity.putLoginStat("submit", 1);
			break;
		case R.id.delete_phone:
			activity.phoneInput.getText().clear();
			activity.phoneInput.requestFocus();
			activity.setErrorHint(activity.getString(R.string.personal_center_hint), activity.getResources().getColor(R.color.highlight_color), false);
			activity.deletePhone.setClickable(false);
			activity.deletePhone.setVisibility(View.INVISIBLE);
		// The delete case falls through to default, which only breaks.
		default:
			break;
		}

	}
}
