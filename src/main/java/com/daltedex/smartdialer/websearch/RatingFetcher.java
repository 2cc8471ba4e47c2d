/*
 * Fetches a service's rating from the network and posts a formatted score label back to the main
 * thread for display. A response whose result status is not "1" ends the task with no label. So
 * does an average below 1.
 */
package com.daltedex.smartdialer.websearch;

import android.widget.RelativeLayout;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.touchlife.http.HttpFetcher;

import org.json.JSONObject;

class RatingFetcher implements Runnable {
	
	final ServiceBottomLayout layout;
	final String url;
	final RelativeLayout container;

	RatingFetcher(ServiceBottomLayout layout, String url,
			RelativeLayout container) {
		this.layout = layout;
		this.url = url;
		this.container = container;
	}

	@Override
	public void run() {
		// The auth token is appended with '&', so the url must already carry a query.
		String response = HttpFetcher
				.fetch(String.format("%s&_token=%s", this.url,
						WebSearchLocalAssistant.getAuthToken()));

		String avg;
		try {
			JSONObject json = new JSONObject(response);
			JSONObject result = json.optJSONObject("result");
			// If result is missing, optJSONObject returns null. The exception that follows is
			// caught below, and the task ends.
			if (!result.optString("status", "").equals("1")) {
				return;
			}

			avg = result.optString("avg_rate", "0");
			// An average below 1 counts as no rating. A non-numeric average throws
			// NumberFormatException, which is also caught.
			if (avg.equals("0") || Float.valueOf(avg) < 1) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// rounded to one decimal place
		double score = Math
				.round(Float.valueOf(avg).floatValue() * 10) / 10.0;

		// Example: avg "4.36" gives round(43.6) = 44, then 4.4, so the label is "4.4分".
		final String scoreString = String.valueOf(score) + "分";

		// Views may only be changed on the main thread, so the label is handed to AddRateViewTask
		// through the main handler.
		AppContext2.getInstance().getMainHandler().post(new AddRateViewTask(this, scoreString));
	}
}
