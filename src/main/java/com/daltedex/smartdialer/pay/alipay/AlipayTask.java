/*
 * Runs an Alipay payment off the main thread. start logs a stat and executes the task with the
 * order string. pay2 blocks on PayTask.pay in the background, and onPostExecute hands the result
 * string to the callback on the main thread.
 */
package com.daltedex.smartdialer.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.daltedex.smartdialer.analytics2.StatsLogger;

public class AlipayTask extends AsyncTask {
	private Activity activity;
	private PayCallback callback;

	AlipayTask(Context context, PayCallback callback) {
		// The context must be an Activity, or this cast throws ClassCastException.
		this.activity = (Activity) context;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Object[] objs) {
		return pay2((String[]) objs);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((String) result);
	}

	public static void start(Activity activity, String payInfo, PayCallback callback) {
		StatsLogger.record("path_pay", "ali_pay", 1);

		AlipayTask task = new AlipayTask(activity, callback);
		task.execute(new String[]{payInfo});
	}

	protected String pay2(String... params) {
		PayTask task = new PayTask(activity);
		return task.pay(params[0]);
	}

	protected void deliverResult(String result) {
		// With a null callback, the result is simply dropped.
		if (callback != null) {
			callback.onResult(result);
		}
	}

	public static interface PayCallback {
		void onResult(String result);
	}
}
