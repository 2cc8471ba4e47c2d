/*
 * Polls a server for a notification action in the background and, if told to, shows one.
 * handleNotification builds the query from the stored last notification info, app name, version
 * code, network name, an API level and an auth token, then branches on the returned action.
 * ACTION_HOT_NEWS fetches one news item and opens it in FindNewsBrowserActivity; ACTION_SIGN_IN
 * and ACTION_OPEN_ACTIVITY start the activity the server names, with typed extras. After a
 * notification, the returned notification_info and interval are saved for the next poll, and on
 * completion the task always asks PushHotNewsReceiver to schedule the next run.
 */
package com.daltedex.smartdialer.touchlife;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.touchlife.element.AdElement;
import com.daltedex.smartdialer.touchlife.http.HttpFetcher;
import com.daltedex.smartdialer.touchlife.http.HttpHelper;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.common.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PushNotificationTask extends AsyncTask {


    final PushHotNewsReceiver receiver;
    final Context context;


    PushNotificationTask(PushHotNewsReceiver receiver, Context context) {
        super();
        this.receiver = receiver;
        this.context = context;
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return this.handleNotification(((Void[]) params));
    }


    @Override
    protected void onPostExecute(Object result) {
        // result is null when the news fetch comes back empty; finish still reschedules.
        this.finish(((Boolean) result));
    }


    /**
     * Returns true on every path except an empty news fetch, which returns null; nothing here
     * depends on the value beyond passing it on.
     */
    protected Boolean handleNotification(Void... params) {
        Boolean result;
        StringBuilder urlBuilder = new StringBuilder("http://");
        urlBuilder.append("news.example");
        urlBuilder.append("/yellowpage_v3/notification_action?");
        urlBuilder.append("last_info=");
        // Sends back the notification_info saved after the last shown notification, or an empty
        // value before any.
        urlBuilder.append(encodeQueryValue(PrefUtil.getKeyString("news_last_notification_info", "")));
        urlBuilder.append("&app_name=");
        urlBuilder.append("daltedex.contactplus.android.public");
        urlBuilder.append("&app_version=");
        urlBuilder.append(String.valueOf(TPApplication.getVersionCode()));
        String netName = NetworkUtil.getNetName();
        if (!TextUtils.isEmpty(netName)) {
            try {
                String encodedNetName = URLEncoder.encode(netName, "UTF-8");
                urlBuilder.append("&network=");
                urlBuilder.append(encodedNetName);
            } catch (UnsupportedEncodingException e) {
                // the network parameter is left out
            }
        }
        urlBuilder.append("&api_level=");
        urlBuilder.append(42);
        urlBuilder.append("&_token=");
        urlBuilder.append(WebSearchLocalAssistant.getAuthToken());
        String response = HttpHelper.fetchLastLine(urlBuilder.toString(), true);
        // No response ends the poll quietly with true.
        if (response == null) {
            result = Boolean.valueOf(true);
        } else {
            JSONObject action;
            try {
                action = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                action = null;
            }
            if (action == null) {
                result = Boolean.valueOf(true);
            } else {
                // do_nothing set to true skips all actions.
                if (action.optBoolean("do_nothing")) {
                    result = Boolean.valueOf(true);
                } else {
                    // Sign-in and open-activity actions take the else branch further down;
                    // anything other than ACTION_HOT_NEWS falls through and just returns true.
                    if ((!"ACTION_SIGN_IN".equals(action.optString("action"))) && (!"ACTION_OPEN_ACTIVITY".equals(action.optString("action")))) {
                        if ("ACTION_HOT_NEWS".equals(action.optString("action"))) {
                            if (action.optJSONObject("android") != null) {
                                action.optJSONObject("android").optString("big_icon");
                            }
                            String newsUrl = action.optString("url");
                            JSONObject shortcut = action.optJSONObject("shortcut");
                            // An empty url shows nothing.
                            if (!TextUtils.isEmpty(newsUrl)) {
                                StringBuilder newsUrlBuilder = new StringBuilder(newsUrl);
                                JSONObject nativeParams = action.optJSONObject("native_params");
                                // Each entry maps a query parameter name to a local storage key;
                                // for example {"uid":"user_id"} with "42" stored under user_id
                                // appends "&uid=42". Values stored empty are skipped, only the
                                // value is URL-encoded, and "&" assumes newsUrl already has a
                                // query string.
                                if ((nativeParams != null) && (nativeParams.length() > 0)) {
                                    // each native param names a locally stored value to pass along
                                    Iterator<String> keys = nativeParams.keys();
                                    while (keys.hasNext()) {
                                        String paramName = keys.next();
                                        String storageKey = nativeParams.optString(paramName);
                                        // Storage is set up lazily on first use.
                                        if (!SearchLocalStorage.isStorageReady()) {
                                            SearchLocalStorage.initStorage(this.context);
                                        }
                                        String paramValue = SearchLocalStorage.getStorage().get(storageKey);
                                        if (!TextUtils.isEmpty(paramValue)) {
                                            newsUrlBuilder.append("&");
                                            newsUrlBuilder.append(paramName);
                                            newsUrlBuilder.append("=");
                                            newsUrlBuilder.append(encodeQueryValue(paramValue));
                                        }
                                    }
                                }
                                String newsResponse = HttpFetcher.fetch(newsUrlBuilder.toString());
                                // Returns null instead of true, the only such path.
                                if (TextUtils.isEmpty(newsResponse)) {
                                    return null;
                                }
                                AdElement news;
                                try {
                                    // Only the first cts item of the first news entry is used; a
                                    // missing key or empty array throws JSONException, leading to
                                    // the error event.
                                    news = AdElement.parseSlotAd(new JSONObject(newsResponse).getJSONArray("news").getJSONObject(0).getJSONArray("cts").getJSONObject(0), "");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    news = null;
                                }
                                if (news != null) {
                                    Intent newsIntent = new Intent(this.context, FindNewsBrowserActivity.class);
                                    // The shortcut is passed only when the object exists and
                                    // create_shortcut is true.
                                    if ((shortcut != null) && (action.optBoolean("create_shortcut"))) {
                                        newsIntent.putExtra("shortcut", shortcut.toString());
                                    }
                                    newsIntent.putExtra("back_to_feeds_list", true);
                                    newsIntent.putExtra("EXTRA_URL_STRING", news.clkUrl);
                                    newsIntent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
                                    // The browser opens in a new task, clearing any existing one.
                                    newsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    newsIntent.putExtra("action", action.optString("action"));
                                    newsIntent.putExtra("from", "from_notification");
                                    // Uses the default id, so a new news notification replaces an
                                    // older one still shown.
                                    NewsNotifier.getInstance().showNotification(this.context, news.title, AppContext2.getContext().getString(R.string.feeds_notification_subtitle), newsIntent);
                                    WebSearchStats.reportCustomEvent("native show_notification_" + action.optString("action"));
                                    String notificationInfo = action.optString("notification_info");
                                    if (!TextUtils.isEmpty(notificationInfo)) {
                                        // time_interval is given in seconds and stored in
                                        // milliseconds, so the default 60 becomes 60000; both keys
                                        // are updated only when notification_info is non-empty.
                                        PrefUtil.setKey("news_notification_time_interval", action.optLong("time_interval", 60L) * 1000L);
                                        PrefUtil.setKey("news_last_notification_info", notificationInfo);
                                    }
                                    try {
                                        // instanceof is false for null, so a missing list is
                                        // skipped; each monitor URL is requested once.
                                        if ((news.edMonitorUrls instanceof ArrayList)) {
                                            for (String monitorUrl : news.edMonitorUrls) {
                                                HttpHelper.getResponseCode(monitorUrl, true);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // monitor reporting is best effort
                                    }
                                } else {
                                    WebSearchStats.reportCustomEvent("native show_notification_error_" + action.optString("action"));
                                }
                                DebugLog.logInfo("tl", newsResponse);
                            }
                        }
                    } else if (action.optJSONObject("android") != null) {
                        JSONObject androidInfo = action.optJSONObject("android");
                        String title = androidInfo.optString("title");
                        String subTitle = androidInfo.optString("sub_title");
                        androidInfo.optString("big_icon");
                        String activityName = androidInfo.optString("activity");
                        JSONObject shortcut = action.optJSONObject("shortcut");
                        Class activityClass = null;
                        try {
                            // The activity class is loaded by the name the server sends; an
                            // unknown name means no notification.
                            activityClass = Class.forName(activityName);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        if ((activityClass != null) && (androidInfo != null)) {
                            Intent intent = new Intent(this.context, activityClass);
                            if ((shortcut != null) && (action.optBoolean("create_shortcut"))) {
                                intent.putExtra("shortcut", shortcut.toString());
                            }
                            // Each param names a key, type and value: "bool" becomes a Boolean
                            // extra, "int" a long, "float" a double, and any other type a string.
                            // For example {"key":"count","type":"int","value":3} stores long 3, so
                            // readers need getLongExtra. Only string extras are dropped when key
                            // or value is empty.
                            JSONArray extras = androidInfo.optJSONArray("params");
                            if (extras != null) {
                                int index = 0;
                                while (index < extras.length()) {
                                    JSONObject extra = extras.optJSONObject(index);
                                    if (extra != null) {
                                        String key = extra.optString("key");
                                        String type = extra.optString("type");
                                        if ("bool".equals(type)) {
                                            intent.putExtra(key, Boolean.valueOf(extra.optBoolean("value", false)));
                                        } else {
                                            if ("int".equals(type)) {
                                                intent.putExtra(key, extra.optLong("value"));
                                            } else {
                                                if ("float".equals(type)) {
                                                    intent.putExtra(key, extra.optDouble("value"));
                                                } else {
                                                    String value = extra.optString("value");
                                                    if ((!TextUtils.isEmpty(key)) && (!TextUtils.isEmpty(value))) {
                                                        intent.putExtra(key, value);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    index++;
                                }
                            }
                            // The action name travels with the intent so the opened screen can
                            // tell how it was reached.
                            intent.putExtra("action", action.optString("action"));
                            NewsNotifier.getInstance().showNotification(this.context, title, subTitle, intent);
                            WebSearchStats.reportCustomEvent("native show_notification_" + action.optString("action"));
                            String notificationInfo = action.optString("notification_info");
                            if (!TextUtils.isEmpty(notificationInfo)) {
                                PrefUtil.setKey("news_notification_time_interval", action.optLong("time_interval", 60L) * 1000L);
                                PrefUtil.setKey("news_last_notification_info", notificationInfo);
                            }
                        }
                    }
                    // Both recognised action branches, shown or not, end with true.
                    result = Boolean.valueOf(true);
                }
            }
        }
        return result;
    }


    /**
     * Rescheduling is unconditional, so polling continues after errors and empty responses.
     */
    protected void finish(Boolean result) {
        super.onPostExecute(result);
        PushHotNewsReceiver.schedule(context);
    }


    /**
     * UTF-8 is a charset every Java platform must support, so the raw-value fallback is not
     * reached in practice.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }


}
