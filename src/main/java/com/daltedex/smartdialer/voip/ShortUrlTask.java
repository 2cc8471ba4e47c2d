/*
 * Fetches a shortened link on a background thread and hands it to a callback on the UI thread. The
 * request phase returns the raw response body, or "" on any failure. The parse phase reads the
 * first array element's "url_short" value. It caches that value under the given preference key and
 * then calls the callback with it and the stored extra text.
 */
package com.daltedex.smartdialer.voip;

import android.os.AsyncTask;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.hmt.analytics.HMTHttpFilter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

final class ShortUrlTask extends AsyncTask<String, Void, String> {
	/**
	 * Preference key that the short link is cached under; the share helper passes the full long
	 * link as the key.
	 */
	final String prefKey;
	final VoipShareHelper.ShortUrlCallback callback;
	/**
	 * Text that is passed unchanged to the callback next to the short link.
	 */
	final String extraText;

	ShortUrlTask(String prefKey, VoipShareHelper.ShortUrlCallback callback, String extraText) {
		this.prefKey = prefKey;
		this.callback = callback;
		this.extraText = extraText;
	}

	@Override
	protected String doInBackground(String... params) {
		return requestShortUrl(params);
	}

	@Override
	protected void onPostExecute(String result) {
		parseShortUrl(result);
	}

	protected String requestShortUrl(String... params) {
		final String LOG_TAG = "ShareInfo";
		String url = params[0];
		// Declared outside the try block so that the connection can be
		// released in the finally block.
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		// Will contain the raw JSON response as a string.
		String forecastJsonStr = "";
		try {
			urlConnection = (HttpURLConnection) HMTHttpFilter.openConnection(new URL(url).openConnection());
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("Content-Type", "text/json");
			// Only the connect step has a 15 second limit; no read timeout is set here.
			urlConnection.setConnectTimeout(15 * 1000);
			int responseCode = urlConnection.getResponseCode();
			DebugLog.logInfo(LOG_TAG, "getShortUrl, responseCode: " + responseCode + ", url: " + url);
			// Any status other than 200 leaves the body empty, so the parse phase gets "".
			if (responseCode == HttpURLConnection.HTTP_OK) {
				reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
				String line;
				// The lines are joined without their line breaks, which does not affect JSON
				// parsing.
				while ((line = reader.readLine()) != null)
					forecastJsonStr += line;

				reader.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception, including a failed read after a 200 status, yields "" and never a
			// partial body.
			forecastJsonStr = "";
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return forecastJsonStr;
	}

	protected void parseShortUrl(String response) {
		final String LOG_TAG = "ShareInfo";
		try {
			// An empty response makes this constructor throw, so failed requests end in the catch
			// block and the callback is never called.
			JSONArray array = new JSONArray(response);
			// An empty array also skips both the cache write and the callback.
			if (array != null && array.length() > 0) {
				JSONObject shortenUrlObj = array.getJSONObject(0);
				// A missing "url_short" gives "", which is still cached and delivered.
				String shortenUrl = shortenUrlObj.optString("url_short");
				DebugLog.logInfo(LOG_TAG, "getShortUrl, shortUrl: " + shortenUrl);
				PrefUtil.setKey(prefKey, shortenUrl);
				callback.onShareUrlReady(shortenUrl, extraText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
