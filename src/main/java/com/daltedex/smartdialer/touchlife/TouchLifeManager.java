/*
 * Central entry point for the index pages. It turns WebLinkConfig items into intents, starts
 * background requests, and forwards results to a single listener. Most openPage overloads funnel
 * into openPageWithAllOptions, which builds the target URL through buildNavigateUrl and picks the
 * external web view, the feeds browser or TouchLifePageActivity. Request methods throttle using
 * timestamps kept in PrefUtil and start one new thread per request; those jobs report back through
 * dispatch methods or other caches. openPageWithAllOptions and buildPageIntent initialize
 * SearchLocalStorage themselves before building a URL.
 */
package com.daltedex.smartdialer.touchlife;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.touchlife.activity.IndexMainChildActivity;
import com.daltedex.smartdialer.touchlife.element.ElementTask;
import com.daltedex.smartdialer.touchlife.element.HighlightInfo;
import com.daltedex.smartdialer.touchlife.element.LoadConfig;
import com.daltedex.smartdialer.touchlife.element.RewardCard;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.touchlife.http.HttpHelper;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.websearch.ExternalLinkWebViewActivity;
import com.daltedex.smartdialer.websearch.WebSearchStats;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TouchLifeManager
{
    /**
     * Created on the first getInstance call with a TouchLifeDefault provider, then reused.
     */
    private static TouchLifeManager mInstance = null;

    /**
     * The single receiver for every dispatch method. Setting a new one replaces the old one, and
     * null turns dispatches into no-ops.
     */
    public TouchLifeListener listener = null;
    /**
     * Supplies the token that UserIdRequest sends; it is set from the constructor argument.
     */
    public BaseTouchLifeModule sessionProvider = null;
    /**
     * Created in the constructor and recreated by enqueueTask if it is ever null.
     */
    private HandlerExecutor taskExecutor = null;

    public void setListener(TouchLifeListener ll) {
        this.listener = ll;
    }

    /**
     * Clears only when the caller is still the registered listener. A screen that leaves after
     * another one has registered therefore does not remove the newer listener.
     */
    public void clearListener(TouchLifeListener ll) {
        if (this.listener == ll) {
            this.listener = null;
        }
    }

    /**
     * -999999 is the sentinel that openPageWithAllOptions checks for "no request code". With it,
     * the page starts with NEW_TASK instead of for a result.
     */
    public void openPage(Context context, WebLinkConfig item) {
        this.openPageWithTitle(context, item, null, null, -999999);
    }

    /**
     * Each dispatch method calls the listener on the caller's thread. Background requests such as
     * ProfitTaskRequest reach it from their worker thread.
     */
    public void dispatchCode(int code) {
        if (this.listener != null) {
            this.listener.onStatus(code);
        }
    }

    public void dispatchParams(String key, String value) {
        if (this.listener != null) {
            this.listener.onPair(key, value);
        }
    }

    public void dispatchElement(int code, HighlightInfo item) {
        if (this.listener != null) {
            this.listener.onItemLoaded(code, item);
        }
    }

    public void dispatchElements(ArrayList<RewardCard> items) {
        if (this.listener != null) {
            this.listener.onElements(items);
        }
    }

    public void dispatchItem(LoadConfig item) {
        if (this.listener != null) {
            this.listener.onElement(item);
        }
    }

    private TouchLifeManager(BaseTouchLifeModule sp) {
        this.sessionProvider = sp;
        this.taskExecutor = new HandlerExecutor("TL_TASYNC_QUEUE_EXECUTOR_NAME");
    }

    /**
     * Lazily creates the single instance with TouchLifeDefault as the session provider; later
     * calls return the same object.
     */
    public static TouchLifeManager getInstance() {
        if (mInstance == null) {
            mInstance = new TouchLifeManager(new TouchLifeDefault());
        }
        return mInstance;
    }

    public void openPageWithShare(Context context, WebLinkConfig item, boolean hasShare) {
        this.openPageWithOptions(context, item, null, null, -999999, hasShare, false);
    }

    public void openPageFromService(Context context, WebLinkConfig item, String serviceId) {
        this.openPageWithTitle(context, item, serviceId, null, -999999);
    }

    public void openPageWithAlert(Context context, WebLinkConfig item, String serviceId, String alertTag) {
        this.openPageWithTag(context, item, serviceId, alertTag, -999999, null);
    }

    public void openPageForResult(Context context, WebLinkConfig item, String serviceId, int nativeExtra) {
        this.openPageWithTitle(context, item, serviceId, null, nativeExtra);
    }

    public void openPageForResultWithTag(Context context, WebLinkConfig item, String serviceId, int nativeExtra,
            String alertTag) {
        this.openPageWithTitle(context, item, serviceId, alertTag, nativeExtra);
    }

    public void openPageForResultWithBack(Context context, WebLinkConfig item, String serviceId, int nativeExtra) {
        this.openPageWithOptions(context, item, serviceId, null, nativeExtra, true, true);
    }

    public void openPageWithFlag(Context context, WebLinkConfig item, String serviceId, boolean isHome) {
        this.openPageWithTitle(context, item, serviceId, null, -999999);
    }

    /**
     * The argument order shifts here: alertTag becomes the title parameter and tagId becomes the
     * quitAlert parameter of openPageWithAllOptions.
     */
    public void openPageWithTag(Context context, WebLinkConfig item, String serviceId, String alertTag, int nativeExtra,
            String tagId) {
        this.openPageWithAllOptions(context, item, serviceId, alertTag, nativeExtra, false, tagId, false);
    }

    public void openPageWithTitle(Context context, WebLinkConfig item, String serviceId, String alertTag,
            int nativeExtra) {
        this.openPageWithAllOptions(context, item, serviceId, alertTag, nativeExtra, false, null, false);
    }

    public void openPageWithOptions(Context context, WebLinkConfig item, String serviceId, String alertTag,
            int nativeExtra, boolean hasShare, boolean fromFeeds) {
        this.openPageWithAllOptions(context, item, serviceId, alertTag, nativeExtra, hasShare, null, fromFeeds);
    }

    /**
     * Builds the URL, then starts one of three activities: ExternalLinkWebViewActivity when
     * item.external is set, otherwise FindNewsBrowserActivity for fromFeeds or
     * TouchLifePageActivity. The title argument serves as the quit-alert tag. A non-empty
     * quitAlert replaces the built URL as the page address.
     */
    public void openPageWithAllOptions(Context context, WebLinkConfig item, String serviceId, String title,
            int nativeExtra, boolean hasShare, String quitAlert, boolean fromFeeds) {
        // buildNavigateUrl reads and writes SearchLocalStorage, so storage must be initialized
        // first.
        if (!SearchLocalStorage.isStorageReady()) {
            SearchLocalStorage.initStorage(context);
        }
        final String url = buildNavigateUrl(item);
        // A null or empty quitAlert falls back to the built URL; most overloads pass null here.
        if (TextUtils.isEmpty(quitAlert)) {
            quitAlert = url;
        }

        // The external branch ignores nativeExtra and fromFeeds. It starts with the caller's
        // context and does not set FLAG_ACTIVITY_NEW_TASK.
        if (item.external) {
            Intent intent = new Intent(context, ExternalLinkWebViewActivity.class);
            intent.putExtra("EXTRA_URL_STRING", quitAlert);
            intent.putExtra("EXTRA_COME_FROM", "index_native");
            intent.putExtra("EXTRA_RECEIVED_TITLE", item.titleBar);
            if (!TextUtils.isEmpty(serviceId)) {
                intent.putExtra("EXTRA_SERVICE_ID", serviceId);
            }
            if (item.navigateBar) {
                intent.putExtra("EXTRA_HIDE_LAYOUT", false); //有访问栏
            } else {
                intent.putExtra("EXTRA_HIDE_LAYOUT", true);
            }
            intent.putExtra("EXTRA_SHOW_TITLE", item.needTitle);
            intent.putExtra("EXTRA_SCREEN_SELF_ADJUST", item.screenSelfAdjust);
            intent.putExtra("EXTRA_SCREEN_FULL", item.screenFull);
            intent.putExtra("EXTRA_HAS_SHARE", hasShare);

            // The alert needs both a tag and the item's text. The text is split on newlines:
            // "Leave?\nProgress is lost" fills ALERT_1 and ALERT_2, and any lines after the second
            // are dropped.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(item.quitAlert)) {
                intent.putExtra("EXTRA_QUIT_ALERT_TAG", title);
                String[] quitAlert_lines = item.quitAlert.split("\n");
                intent.putExtra("EXTRA_QUIT_ALERT_1", quitAlert_lines[0]);
                if (quitAlert_lines.length > 1) {
                    intent.putExtra("EXTRA_QUIT_ALERT_2", quitAlert_lines[1]);
                }
            }
            context.startActivity(intent);
        } else {
            Intent i;
            // Feeds pages go to the news browser with the share flag; other pages go to
            // TouchLifePageActivity with the item's shortcut flag.
            if (fromFeeds) {
                i = new Intent(context, FindNewsBrowserActivity.class);
                i.putExtra("EXTAR_HAS_SHARE", hasShare);
                i.putExtra("from", "from_feeds_icon");
            } else {
                i = new Intent(context, TouchLifePageActivity.class);
                i.putExtra("EXTRA_HAS_SHORTCUT", item.needShortcut);
            }
            i.putExtra("EXTRA_URL_STRING", quitAlert);
            i.putExtra("skin", SkinManager.getInstance().getCurrentSkinId());
            i.addCategory(Intent.CATEGORY_HOME);
            i.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
            i.putExtra("EXTRA_SHOW_TAB_BAR", false);
            i.putExtra("EXTRA_SHOW_TITLE", item.needTitle);
            i.putExtra("EXTRA_SCREEN_SELF_ADJUST", item.screenSelfAdjust);
            i.putExtra("EXTRA_HARDWARE_ACCELERATED", item.hardwareAccelerated);
            i.putExtra("EXTRA_WEBVIEW_SETTING", item.extraWebviewSetting);
            i.putExtra("EXTRA_SCREEN_FULL", item.screenFull);
            i.putExtra("EXTRA_BACK_ONCE_QUIT_CONFIRM", item.backOnceQuitConfirm);

            i.putExtra("EXTRA_UNIQUE_ITEM_TYPE", item.extraUniqueItemType);
            i.putExtra("EXTRA_SHORTCUT_NAME", item.extraShortcutName);
            i.putExtra("EXTRA_SHORTCUT_ICON", item.extraShortcutIcon);
            i.putExtra("EXTRA_SHOW_FLOATING_VIEW", item.showFloatingView);
            if (!TextUtils.isEmpty(serviceId)) {
                i.putExtra("EXTRA_SERVICE_ID", serviceId);
            }
            // A local content URL also carries the full online URL from buildUrlWithParams.
            // buildNavigateUrl has already stored the query as JSON.
            if (isLocalFileUrl(quitAlert)) {
                i.putExtra("EXTRA_ONLINE_URL", buildUrlWithParams(item));
            }
            // Any value other than the sentinel is used as the request code, and the cast below
            // requires context to be an Activity. Codes 2 to 5 each add one extra flag; other
            // codes add none.
            if (nativeExtra != -999999) {
                if (nativeExtra == 2) {
                    i.putExtra("EXTRA_START_ACTIVITY_FOR_RESULT", true);
                } else if (nativeExtra == 3) {
                    i.putExtra("EXTRA_NEED_STAT_EVERY_PAGE_LOAD_TIMESTAMP", true);
                } else if (nativeExtra == 4) {
                    i.putExtra("EXTRA_TOUCHLIFEPAGEACTIVITY_BACK_NOTIFY", true);
                } else if (nativeExtra == 5) {
                    i.putExtra("EXTRA_TOUCHLIFEPAGEACTIVITY_BACK_NOTIFY_RELOAD_ASSET", true);
                }
                ((Activity) context).startActivityForResult(i, nativeExtra);
            } else {
                // NEW_TASK lets a non-Activity context, such as the application context, start the
                // page.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }

    /**
     * Builds the same kind of intent as openPageWithAllOptions, with fewer extras and without
     * starting it. Only the internal branch adds NEW_TASK.
     */
    public Intent buildPageIntent(Context context, WebLinkConfig item, String serviceId) {
        if (!SearchLocalStorage.isStorageReady()) {
            SearchLocalStorage.initStorage(context);
        }
        String url = buildNavigateUrl(item);

        Intent intent;
        if (item.external) {
            intent = new Intent(context, ExternalLinkWebViewActivity.class);
            intent.putExtra("EXTRA_URL_STRING", url);
            intent.putExtra("EXTRA_COME_FROM", "index_native");
            intent.putExtra("EXTRA_RECEIVED_TITLE", item.titleBar);
            if (item.navigateBar) {
                intent.putExtra("EXTRA_HIDE_LAYOUT", false); //有访问栏
            } else {
                intent.putExtra("EXTRA_HIDE_LAYOUT", true);
            }
        } else {
            intent = new Intent(context, TouchLifePageActivity.class);
            intent.putExtra("EXTRA_URL_STRING", url);
            intent.putExtra("skin", SkinManager.getInstance().getCurrentSkinId());
            intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
            intent.putExtra("EXTRA_SHOW_TAB_BAR", false);
            if (!TextUtils.isEmpty(serviceId)) {
                intent.putExtra("EXTRA_SERVICE_ID", serviceId);
            }
            if (isLocalFileUrl(url)) {
                intent.putExtra("EXTRA_ONLINE_URL", buildUrlWithParams(item));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * A minimal intent for a ready URL, with no storage access, skin or flags, so the caller
     * decides how to start it.
     */
    public Intent createPageIntent(Context context, String url, boolean showTitle, boolean showBackOnMainPage) {
        Intent intent = new Intent(context, TouchLifePageActivity.class);
        intent.putExtra("EXTRA_URL_STRING", url);
        intent.putExtra("EXTRA_SHOW_TITLE", showTitle);
        intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", showBackOnMainPage);
        return intent;
    }

    /**
     * Variant for an Activity caller, with no storage initialization and no NEW_TASK flag. Here
     * quitAlert is only the alert tag, not a URL override.
     */
    public void openPageFromActivity(Activity context, WebLinkConfig item, String quitAlert, boolean hasShare) {
        final String url = buildNavigateUrl(item);
        if (item.external) {
            Intent intent = new Intent(context, ExternalLinkWebViewActivity.class);
            intent.putExtra("EXTRA_URL_STRING", url);
            intent.putExtra("EXTRA_COME_FROM", "index_native");
            intent.putExtra("EXTRA_RECEIVED_TITLE", item.titleBar);
            if (item.navigateBar) {
                intent.putExtra("EXTRA_HIDE_LAYOUT", false); //有访问栏
            } else {
                intent.putExtra("EXTRA_HIDE_LAYOUT", true);
            }
            if (!TextUtils.isEmpty(quitAlert) && !TextUtils.isEmpty(item.quitAlert)) {
                intent.putExtra("EXTRA_QUIT_ALERT_TAG", quitAlert);
                String[] quitAlert_lines = item.quitAlert.split("\n");
                intent.putExtra("EXTRA_QUIT_ALERT_1", quitAlert_lines[0]);
                if (quitAlert_lines.length > 1) {
                    intent.putExtra("EXTRA_QUIT_ALERT_2", quitAlert_lines[1]);
                }
            }
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, TouchLifePageActivity.class);
            intent.putExtra("EXTRA_URL_STRING", url);
            intent.putExtra("skin", SkinManager.getInstance().getCurrentSkinId());
            intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
            intent.putExtra("EXTRA_SHOW_TAB_BAR", false);
            intent.putExtra("EXTRA_START_ACTIVITY_FOR_RESULT", true);
            if (isLocalFileUrl(url)) {
                intent.putExtra("EXTRA_ONLINE_URL", buildUrlWithParams(item));
            }
            context.startActivity(intent);
        }
    }

    /**
     * Opens IndexMainChildActivity, passing type, navId and name under the keys that activity
     * declares.
     */
    public void openMainChild(Context context, String type, String navId, String name) {
        Intent intent = new Intent(context, IndexMainChildActivity.class);
        intent.putExtra(IndexMainChildActivity.pageTypeKey, type);
        intent.putExtra(IndexMainChildActivity.hotCategoryIndexKey, navId);
        intent.putExtra(IndexMainChildActivity.headTitleKey, name);

        context.startActivity(intent);
    }

    /**
     * Matches the prefix that buildNavigateUrl gives to local pages.
     */
    private boolean isLocalFileUrl(String url) {
        return url
                .startsWith("content://local.file.provider");
    }

    /**
     * Local items get a content URL whose query is passed through storage; all other items get a
     * URL from buildUrlWithParams. The local branch also overwrites the navigate_info and
     * content_query_string storage entries.
     */
    public static String buildNavigateUrl(WebLinkConfig item) {
        String url;
        if (item.localUrl != null && item.localUrl.length() > 0) {
            // local pages receive their query parameters as JSON through the local storage
            JSONObject paramsMap = new JSONObject();
            // For example, params "a=1&b" becomes {"a":"1","b":""}. Text after a second '=' in a
            // pair is dropped.
            if (!TextUtils.isEmpty(item.params)) {
                for (String pair : item.params.split("&")) {
                    String[] args = pair.split("=");
                    try {
                        paramsMap.put(args[0], args.length > 1 ? args[1] : "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Each native key is looked up through TouchLifeConst.stringMap and stored under its
            // own name, overwriting a same-named key from params.
            for (String keyString : item.nativeParams) {
                String value = SearchLocalStorage.getStorage().get(TouchLifeConst.stringMap.get(keyString));
                try {
                    paramsMap.put(keyString, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The same JSON text is written under both keys before the URL is built.
            String query = String.valueOf(paramsMap);
            SearchLocalStorage.getStorage().put("navigate_info", query);
            SearchLocalStorage.getStorage().put("content_query_string", query);

            url = "content://local.file.provider"
                    + item.localUrl;
        } else {
            url = buildUrlWithParams(item);
        }
        return url;
    }

    /**
     * Returns false below Jelly Bean, and also on any exception thrown while reading the keyguard
     * state.
     */
    private static boolean isKeyguardSecure() {
        boolean ret = false;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) AppContext2.getContext().getSystemService(
                    Context.KEYGUARD_SERVICE);
            ret = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? keyguardManager.isKeyguardSecure() : false;
        } catch (Exception ignored) {
        }
        return ret;
    }

    /**
     * Reads the open_screen_lock preference, which is false when unset.
     */
    private static boolean isScreenLockOpen() {
        boolean open = PrefUtil.getKeyBoolean("open_screen_lock", false);
        return open;
    }

    /**
     * Appends params and then each native key to item.url, and wraps the result when needWrap is
     * set. For example, url "x" with params "a=1" and nativeParams ["is_key_guard"] gives
     * "x?a=1&is_key_guard=false" on a device without a secure lock.
     */
    private static String buildUrlWithParams(WebLinkConfig item) {
        String url = item.url;
        // Guarantees a '?', so later steps only choose between nothing and '&'. "x" becomes "x?",
        // while "x?y=1" is kept as it is.
        if (!item.url.contains("?")) {
            url += "?";
        }
        // The URL's ending decides the separator: "x?" takes params directly, while "x?y=1" gets
        // '&' first.
        if (!TextUtils.isEmpty(item.params)) {
            if (!url.endsWith("?")) {
                url += "&";
            }
            url += item.params;
        }
        String relation = "&";
        if (url.contains("&")) {
            relation = "&";
        }
        // Each key starts with the value null. When no rule matches, %s writes it as the text
        // null.
        if (item.nativeParams != null) {
            for (int i = 0; i < item.nativeParams.size(); i++) {
                String keyString = item.nativeParams.get(i);
                String value = null;
                if (keyString.equals("is_key_guard")) {
                    if (isKeyguardSecure()) {
                        value = "true";
                    } else {
                        value = "false";
                    }
                }

                if (keyString.equals("daltedex_screen_lock")) {
                    if (isScreenLockOpen()) {
                        value = "true";
                    } else {
                        value = "false";
                    }
                }

                // The checks run in order and later ones win: a key present in stringMap takes its
                // stored value even if a lock check above already set one.
                if (TouchLifeConst.stringMap.containsKey(keyString)) {
                    value = SearchLocalStorage.getStorage().get(TouchLifeConst.stringMap.get(keyString));
                }

                // Only a non-empty saved account overrides the value, and every "+86" in it is
                // removed.
                if ("phonenum".equals(keyString)) {
                    String account = PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "");
                    if (!TextUtils.isEmpty(account)) {
                        value = account.replace("+86", "");
                    }
                }

                // Only the first key can be appended without '&', and only while the URL still
                // ends with '?'.
                if (i == 0) {
                    if (url.endsWith("?")) {
                        url += String.format("%s=%s", keyString, value);
                    } else {
                        url += String.format("&%s=%s", keyString, value);
                    }
                } else {
                    url += String.format("&%s=%s", keyString, value);
                }
            }
        }

        // appendTokenAndSign receives the item's login and sign flags; unwrapped items return the
        // plain URL.
        url = item.needWrap ? HttpHelper.appendTokenAndSign(url, item.needLogin, item.needSign, false) : url;
        return url;
    }

    /**
     * Ten-minute throttle (600000 ms). The timestamp is written in requestProfitTasksAsync only
     * when a thread actually starts, so offline attempts do not delay the next try.
     */
    public void requestProfitTasksIfDue() {
        long now = System.currentTimeMillis();
        long last = PrefUtil.getKeyLong("REQUEST_PROFIT_TASKS_LAST_TIME", 0L);
        if (now - last >= 600000L) {
            requestProfitTasksAsync(false);
        }
    }

    /**
     * Not throttled, but it still records the time, which pushes back the next IfDue call.
     */
    public void requestProfitTasks() {
        requestProfitTasksAsync(false);
    }

    /**
     * Passing true makes ProfitTaskRequest dispatch status 13 before it hands over the response.
     */
    public void requestProfitTasksForced() {
        requestProfitTasksAsync(true);
    }

    /**
     * Without a network, only a stats event is reported and no thread starts.
     */
    private void requestProfitTasksAsync(boolean force) {
        if (!NetworkUtil.isNetworkAvailable()) {
            WebSearchStats.reportCustomEvent("index_native profit_task_no_network");
            return;
        }
        PrefUtil.setKey("REQUEST_PROFIT_TASKS_LAST_TIME", System.currentTimeMillis());
        Thread for_requst_profit_tasks = new Thread(new ProfitTaskRequest(this, force));
        for_requst_profit_tasks.start();
    }

    /**
     * Uses the same ten-minute window as profit tasks, but the network check comes first and the
     * timestamp is written here before the thread starts.
     */
    public void requestActivityDataIfDue() {
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        long now = System.currentTimeMillis();
        long last = PrefUtil.getKeyLong("REQUEST_ACTIVITY_DATA_LAST_TIME", 0L);
        if (now - last >= 600000L) {
            PrefUtil.setKey("REQUEST_ACTIVITY_DATA_LAST_TIME", now);
            fetchActivityData();
        }
    }

    /**
     * Skips the throttle check but still resets its timestamp.
     */
    public void requestActivityData() {
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        PrefUtil.setKey("REQUEST_ACTIVITY_DATA_LAST_TIME", System.currentTimeMillis());
        fetchActivityData();
    }

    private void fetchActivityData() {
        Thread for_requst_activity_data = new Thread(new ActivityDataRequest(this));
        for_requst_activity_data.start();
    }

    // asset
    public void requestAssetIfDue() {
        // Asset requests also need a logged-in account and use a shorter 30-second window (30000
        // ms).
        if (!NetworkUtil.isNetworkAvailable() || !AccountLogoutUtil.isLoggedIn()) {
            return;
        }
        long now = System.currentTimeMillis();
        long last = PrefUtil.getKeyLong("REQUEST_ASSET_LAST_TIME", 0L);
        if (now - last >= 30000L) {
            PrefUtil.setKey("REQUEST_ASSET_LAST_TIME", now);
            fetchAsset();
        }
    }

    /**
     * Unthrottled variant with the same network and login guards; it resets the asset timestamp.
     */
    public void requestAsset() {
        if (!NetworkUtil.isNetworkAvailable() || !AccountLogoutUtil.isLoggedIn()) {
            return;
        }
        PrefUtil.setKey("REQUEST_ASSET_LAST_TIME", System.currentTimeMillis());
        fetchAsset();
    }

    /**
     * Each call starts a new thread, so repeated calls can run requests at the same time.
     */
    private void fetchAsset() {
        Thread for_requst_asset = new Thread(new AssetRequest(this));
        for_requst_asset.start();
    }

    /**
     * Warms the backend ahead of the first visit to the index: two independent fire-and-forget
     * threads; neither response is used here.
     */
    public static void preload() {
        Thread for_requst_userID = new Thread(new UserIdRequest());
        for_requst_userID.start();
        Thread for_test_connection = new Thread(new ConnectionTestRequest());
        for_test_connection.start();
    }

    /**
     * Not throttled: each call made with a network available starts a new request.
     */
    public void requestMiniBanner() {
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        Thread for_request_mini_banner = new Thread(new MiniBannerRequest(this));
        for_request_mini_banner.start();
    }

    /**
     * Prepares storage, refreshes WebSearchUpdater, and switches the chosen city to the geo city
     * when they differ. Any Exception along the way is printed and swallowed.
     */
    public static void initSession(Context context) {
        try {
            if (!SearchLocalStorage.isStorageReady()) {
                SearchLocalStorage.initStorage(context);
            }
            WebSearchUpdater.refresh(false);
            String geo = SearchLocalStorage.getGeoCity();
            String chosen = SearchLocalStorage.getChosenCity();
            if (!TextUtils.isEmpty(geo) && !geo.equals(chosen)) {
                SearchLocalStorage.setCity(geo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty ids are skipped. All others are posted to the executor as ElementTask objects,
     * in call order.
     */
    public void enqueueTask(int type, String id, boolean isUrl) {
        if (!TextUtils.isEmpty(id)) {
            if (this.taskExecutor == null) {
                this.taskExecutor = new HandlerExecutor("TL_TASYNC_QUEUE_EXECUTOR_NAME");
            }
            this.taskExecutor.post(new ElementTask(type, id, isUrl));
        }
    }

    public void enqueueTasks(int type, ArrayList<String> ids, boolean isUrl) {
        // instanceof is false for null, so a null list enqueues nothing.
        if (ids instanceof ArrayList<?>)
            for (String id : ids) {
                this.enqueueTask(type, id, isUrl);
            }
    }
}
