/*
 * On boot, or on the app's START_SERVICE action, starts TService and registers the
 * smartdialer_preference file. On shutdown, marks IS_SIM_READY false.
 */
package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.smartdialer.TService;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.utils.AppPrefs;
import com.nd.android.pandahome.widget.prefs.PreferenceHelper;

public class TServiceAutoStarter extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Does nothing for any action unless the native library load succeeds.
		if (!TEngine.LoadSoFile()) {
			return;
		}
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}
		if (Intent.ACTION_BOOT_COMPLETED.equals(action) || "com.daltedex.smartdialer.START_SERVICE".equals(action)) {
			Intent tintent = new Intent(context, TService.class);
			context.startService(tintent);
			PreferenceHelper.registerPreferences(context, new String[] { "smartdialer_preference" });
		} else if (Intent.ACTION_SHUTDOWN.equals(action)) {
			// AppPrefs is written only once it is initialized, while the preference file is
			// cleared through the context either way.
			if (AppPrefs.isInitialized()) 
				AppPrefs.putBoolean("IS_SIM_READY", false);
			
			PreferenceHelper.setBoolean(context, "smartdialer_preference", "IS_SIM_READY", false);
		}
	}

}
