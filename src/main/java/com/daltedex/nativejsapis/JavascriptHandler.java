package com.daltedex.nativejsapis;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * What a web page may ask of the app through its JavaScript bridge. The app's handler fills in
 * what only it knows; sharing, sending a message and starting an app are done here in the plain
 * Android way, for the handler to fall back on.
 */
public abstract class JavascriptHandler {

	public final Context mContext;
	protected final WebView mWebView;

	public JavascriptHandler(Activity activity, WebView webView) {
		mContext = activity;
		mWebView = webView;
	}

	public abstract String getAuthToken();

	public abstract void setAuthToken(String authToken);

	public abstract String getPhoneNumber();

	public abstract void downloadApk(String json);

	public abstract void restart();

	public abstract String getServerIp();

	public abstract void openMap(String json);

	public abstract void refreshAuthToken(String user);

	public abstract void switchSkin(String args);

	public int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	private boolean start(Intent intent) {
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			mContext.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Shares the "msg" of the JSON, with its "url", through the apps that take text.
	 */
	public void shareMessage(String params) {
		try {
			JSONObject json = new JSONObject(params);
			String text = json.optString("msg");
			String url = json.optString("url");
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, json.optString("title"));
			intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? text : text + " " + url);
			if (!start(Intent.createChooser(intent, json.optString("title")))) {
				onShareMessageError(json.optString("type"), 1, "no app to share with", json.optString("callback"));
			}
		} catch (JSONException e) {
			onShareMessageError(null, 2, e.getMessage(), null);
		}
	}

	/**
	 * Opens a message of the content: an SMS for type "sms", else any app that takes text.
	 */
	public void sendMessage(String type, String drawable, String content) {
		Intent intent;
		if ("sms".equals(type)) {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", content);
		} else {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, content);
		}
		start(intent);
	}

	/**
	 * Starts the activity of the package with the extras of the JSON object, as text; a type
	 * sets the data type. With mount the activity joins the page's task.
	 */
	public void launchLocalAppByClassName(String packageName, String className, String extras, String type, boolean mount) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, className));
		if (!TextUtils.isEmpty(type)) {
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
		if (!mount) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// a page starts only what any other app could start
		ActivityInfo target = intent.resolveActivityInfo(mContext.getPackageManager(), 0);
		if (target == null || target.exported) {
			start(intent);
		}
	}

	/**
	 * Tells the page's callback, when it named one, that sharing failed.
	 */
	protected void onShareMessageError(String platform, int code, String message, String callback) {
		if (TextUtils.isEmpty(callback) || mWebView == null) {
			return;
		}
		JSONObject error = new JSONObject();
		try {
			error.put("platform", platform);
			error.put("code", code);
			error.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mWebView.loadUrl("javascript:" + callback + "(" + error + ")");
	}
}
