package com.daltedex.nativejsapis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Intents that the pages ask for.
 */
public class IntentProvider {

	/**
	 * An intent for an app's activity or service: named by activityName, which may start with
	 * "." for one of the package's own, or by its full className; with neither, the app's
	 * launcher activity. extras is a JSON object of text extras; action, data and type are set
	 * when given.
	 */
	public static Intent getLaunchLocalAppIntent(Context context, String packageName, String activityName,
			String className, String extras, String action, String data, String type) {
		Intent intent;
		if (!TextUtils.isEmpty(className)) {
			intent = new Intent().setClassName(packageName, className);
		} else if (!TextUtils.isEmpty(activityName)) {
			intent = new Intent().setClassName(packageName,
					activityName.startsWith(".") ? packageName + activityName : activityName);
		} else {
			intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent == null) {
				intent = new Intent().setPackage(packageName);
			}
		}
		if (!TextUtils.isEmpty(action)) {
			intent.setAction(action);
		}
		if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(type)) {
			intent.setDataAndType(Uri.parse(data), type);
		} else if (!TextUtils.isEmpty(data)) {
			intent.setData(Uri.parse(data));
		} else if (!TextUtils.isEmpty(type)) {
			intent.setType(type);
		}
		if (!TextUtils.isEmpty(extras)) {
			try {
				JSONObject json = new JSONObject(extras);
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					intent.putExtra(key, json.optString(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return intent;
	}

	/**
	 * A new SMS to the number with the text filled in.
	 */
	public static Intent getSMSIntent(String number, String content) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number)));
		intent.putExtra("sms_body", content);
		return intent;
	}
}
