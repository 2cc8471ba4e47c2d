/*
 * Throttles and runs background pulls of public-account messages from the server. requestFetch
 * asks shouldFetch, which checks the network, the hour and two timestamps kept in preferences. If
 * the checks pass, it stamps the attempt time and starts a thread whose FetchTask calls
 * fetchMessages. That method builds a query URL from the newest stored message's create time and
 * an auth token, saves each returned message object, and stamps the success time only after a
 * result code of 2000.
 */
package com.daltedex.smartdialer.publicnumber.manager;

import android.text.TextUtils;
import android.text.format.Time;

import com.daltedex.smartdialer.model.provider.PublicNumberMessageStore;
import com.daltedex.smartdialer.touchlife.TouchLifeConst;
import com.daltedex.smartdialer.touchlife.http.HttpHelper;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.yellowpage.YellowPageMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFetcher {

	private static MessageFetcher instance;
	
	private MessageFetcher() {};

	/**
	 * Creates the single instance lazily under the class lock; the outer null check skips locking
	 * once it exists.
	 */
	public static MessageFetcher getInstance() {
		if (instance == null) {
			synchronized (MessageFetcher.class) {
				if (instance == null) {
					instance = new MessageFetcher();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The attempt time is written before the thread starts, so calls in the next 15 minutes are
	 * refused even if this fetch fails; synchronized stops two callers from both passing the
	 * check.
	 */
	public synchronized void requestFetch() {
		if (shouldFetch()) {
			PrefUtil.setKey("msg_fetcher_last_query_time", System.currentTimeMillis());
			new Thread(new FetchTask(this)).start();
		}
	}
	
	private boolean shouldFetch() {
		if (!NetworkUtil.isNetworkAvailable())
			return false;
		
		Time now = new Time();
		now.setToNow();
		// No fetch is started before 05:00 local time.
		if (now.hour < 5 || now.hour > 23)
			return false;
		
		//4小时拉一次消息
		long currentTime = System.currentTimeMillis();
		// Within 4 hours (14,400,000 ms) of the last success nothing is fetched; a success at
		// 08:00 blocks requests until 12:00.
		if (currentTime - PrefUtil.getKeyLong("msg_fetcher_last_query_suc_time", 0) < 14400000L) {
			return false;
		}
			
		// Otherwise retries wait 15 minutes (900,000 ms) from the last attempt; an attempt at
		// 12:20 allows the next one at 12:35.
		return currentTime - PrefUtil.getKeyLong("msg_fetcher_last_query_time", 0) >= 900000L;
	}
	
	/**
	 * 从服务器拉消息
	 */
	final void fetchMessages() {
		String fetchUrl = buildFetchUrl();
		long start = System.currentTimeMillis();
		String fetchResult = HttpHelper.fetchLastLine(fetchUrl);
		// The token value is masked before the URL is logged.
		DebugLog.logInfo("ycsss", String.format("fetch url: %s, cost: %s", fetchUrl.replaceAll("_token=[^&]*", "_token=***"), System.currentTimeMillis() - start));

		if (TextUtils.isEmpty(fetchResult)) {
			WebSearchStats.reportCustomEvent("fuwuhao fetch_msg_null");
		} else {
			try {
				JSONObject response = new JSONObject(fetchResult);
				if (response.getInt("result_code") == 2000) {
					JSONArray messages = response.getJSONObject("result").getJSONArray("messages");

					int length = messages.length();
					for (int i = 0; i < length; ++i) {
						JSONObject json = messages.optJSONObject(i);
						if (json != null) {
							// Array entries that are not JSON objects are skipped.
							PublicMessageStore.getInstance().save(json, "fetch");
						}
					}

					// Reached only when every save succeeded; an exception while saving leaves the
					// success time unchanged, so the next try follows the 15-minute rule.
					PrefUtil.setKey("msg_fetcher_last_query_suc_time", System.currentTimeMillis());
				} else {
					WebSearchStats.reportCustomEvent("fuwuhao fetch_msg_error_code_unequal_2000");
				}
			} catch (JSONException e) {
				WebSearchStats.reportCustomEvent("fuwuhao fetch_msg_json_exception");
			} catch(Exception e) {
				WebSearchStats.reportCustomEvent("fuwuhao fetch_msg_exception");
			}
		}

	}
	
	private String buildFetchUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(TouchLifeConst.OPEN_URL);
        sb.append("/message/query");
        sb.append("?os=android");
		sb.append("&count=5");
        sb.append(String.format("&create_time=%s", latestCreateTime()));
		sb.append(String.format("&_token=%s", WebSearchLocalAssistant.getAuthToken()));

		return sb.toString();
	}
	
	/**
	 * Falls back to the current time in seconds (milliseconds divided by 1000) when no message
	 * exists or the lookup throws.
	 */
	private long latestCreateTime() {
		long t = 0;
		try {
			YellowPageMessage msg = PublicNumberMessageStore.getInstance().getLatestUserMessage();
			if (msg != null) {
				t = msg.getCreateTime();
				DebugLog.logInfo("ycsss", String.format("latest msg createTime:%s", t));
			} else {
				DebugLog.logInfo("ycsss", "no latest msg");
				t = System.currentTimeMillis() / 1000;
			}
		} catch (Exception e) {
			t = System.currentTimeMillis() / 1000;
		}

		return t;
	}
}
