/*
 * Opens the city picker screen when its view is clicked. It logs a city-choice stat for the index
 * page and waits for the picked city to come back to the hosting activity.
 */
package com.daltedex.smartdialer.websearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.touchlife.activity.CityChooseActivity;

class CityChooseClickListener implements View.OnClickListener {
	
	final FuncBar host;
	final Context context;

	CityChooseClickListener(FuncBar host, Context context) {
		this.host = host;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		// The context must be an Activity, because the launch casts it to one. The launch asks for
		// a result with request code 1, which that activity receives.
		Intent intent = new Intent(this.context, CityChooseActivity.class);
    	WebSearchStats.reportChooseCity("index");
		((Activity) this.context).startActivityForResult(intent, 1);
	}
}
