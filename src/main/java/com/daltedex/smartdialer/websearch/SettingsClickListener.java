/*
 * Opens the common settings screen when its view is clicked.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;

class SettingsClickListener implements View.OnClickListener {
	
	final FuncBar host;
	final Context context;

	SettingsClickListener(FuncBar host, Context context) {
		this.host = host;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.context, SettingsCommonActivity.class);
		// NEW_TASK lets the launch work from any context, including one that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
