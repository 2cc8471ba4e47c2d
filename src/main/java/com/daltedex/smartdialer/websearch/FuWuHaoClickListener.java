/*
 * Opens the public-account screen when its view is clicked. It then reports an entry event and
 * clears the red-point badge kept by RedPointManager.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.publicnumber.controller.FuWuHaoActivity;
import com.daltedex.smartdialer.publicnumber.manager.RedPointManager;
import com.daltedex.smartdialer.utils.IntentFactory;

class FuWuHaoClickListener implements View.OnClickListener {
	
	final FuncBar host;
	final Context context;

	FuWuHaoClickListener(FuncBar host, Context context) {
		this.host = host;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.context, FuWuHaoActivity.class);
		// The launch goes through IntentFactory rather than the context field.
		IntentFactory.startActivity(intent, 0);
    	// The event string must contain a space, or reportCustomEvent drops it.
    	WebSearchStats.reportCustomEvent("fuwuhao enter_fuwuhao");
    	RedPointManager.getInstance().clearRedPoint();
	}
}
