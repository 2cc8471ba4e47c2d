/*
 * General settings page. Turning on single-hand mode clears an in-app pref. Changing the character
 * size reloads dimensions and restarts the activity, and sets a static flag so the next back press
 * also launches the startup intent with "recreate" set to true.
 */
package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Intent;

import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

public class SettingsGeneralConfig implements SettingsPageConfig {
	/**
	 * Static so it outlives the activity that is finished and restarted in onSettingsChange.
	 */
	private static boolean recreatePending = false; 
	private Activity activity;
	private SettingsCommonPage page;

	@Override
	public int getXmlResId() {
		return R.xml.settings_general_page;
	}

	@Override
	public void bindPage(SettingsCommonPage page, Activity activity) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void onClickChange(String key, Object value) {}

	@Override
	public boolean isKeyHandled(String key) {
		return false;
	}

	@Override
	public void onSettingsChange(String key) {
		if (key.equals("singlehand_on")) {
			PrefUtil.setKey("in_app_single_handle", false);
		} else if (key.equals("character_size")) {
			DimenUtil.reload();
			activity.finish();
			activity.startActivity(activity.getIntent());
			recreatePending = true;
		}
	}

	@Override
	public boolean handleBack() {
		if (recreatePending) {
			recreatePending = false;
			Intent intent = IntentFactory.getStartupIntent(activity);
			intent.putExtra("recreate", true);
			activity.startActivity(intent);
		}
		// Always returns false, so back navigation continues after the optional restart.
		return false;
	}

	@Override
	public void onPageResume() {
	}

}
