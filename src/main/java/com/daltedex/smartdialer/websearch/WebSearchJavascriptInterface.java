/*
 * Gives a web page's script access to native dialer features: page storage and preferences, calls,
 * SMS, sharing, payment, app and file downloads, Activity launches, location and device data. Most
 * methods forward to the WebSearchHost passed to the first constructor, which supplies the
 * Activity, the page storage and page navigation. Work that must touch the UI is posted through
 * runOnUiThread, the main handler or the WebView as helper runnables, while image saving, token
 * refresh and some downloads start new threads. Results reach the page either as return values,
 * often JSON strings, or by naming a script function that a helper later invokes. The only mutable
 * instance state is the optional phoneService, the shared share callback and the most recent
 * DownloadAssist.
 */
package com.daltedex.smartdialer.websearch;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.common.utils.ToastWidget;
import com.daltedex.nativejsapis.IntentProvider;
import com.daltedex.smartdialer.AbTestManager;
import com.daltedex.smartdialer.FeatureConfig;
import com.daltedex.smartdialer.ITService;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.abroad.GoAbroadAssist;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.editperson.AccountInfo;
import com.daltedex.smartdialer.feedback.FAQActivity;
import com.daltedex.smartdialer.inappmessage.ApkDownloadTask;
import com.daltedex.smartdialer.listener.BalloonLauncher;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.provider.BlockSmsDatabase;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.pay.weixin.WeixinPayManager;
import com.daltedex.smartdialer.share.PacketShareHandler;
import com.daltedex.smartdialer.share.ShareCallback;
import com.daltedex.smartdialer.share.ShareHelper;
import com.daltedex.smartdialer.share.ShareReporter;
import com.daltedex.smartdialer.share.SharePacketDialog;
import com.daltedex.smartdialer.share.SharePacketDialogV2;
import com.daltedex.smartdialer.supersearch.SuperSearchActivity;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.telephony.PhoneNumberFormatter;
import com.daltedex.smartdialer.tools.SwipeActionHelper;
import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.touchlife.download.AppDownloader;
import com.daltedex.smartdialer.touchlife.download.AppDownloadManager;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.DownloadAssist;
import com.daltedex.smartdialer.utils.EdenUtil;
import com.daltedex.smartdialer.utils.ImageUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.ShortcutUtil;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.ShareDialog;
import com.daltedex.smartdialer.voip.VoipOverseaUtil;
import com.daltedex.smartdialer.voip.VoipShareHelper;
import com.daltedex.smartdialer.voip.VoipTrafficShareHelper;
import com.daltedex.smartdialer.voip.c2c.C2CCenter;
import com.daltedex.smartdialer.voip.c2c.C2CSender;
import com.daltedex.smartdialer.voip.c2c.C2cShareSender;
import com.daltedex.smartdialer.voip.c2c.TaskAlertHelper;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.wxapi.WechatShareManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerHistoryStore;
import com.daltedex.common.R;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the script-facing methods; a page can query integer capability through getApiLevel and
 * pass callback function names as plain strings.
 */
public class WebSearchJavascriptInterface {
	
	//搜索结果回掉的最大时间戳的key
	public static final String CALLLOG_KEY_TS_START = "ts_start";		
	/**
	 * getCallLogByNumber matches CALLLOG_KEY_NUMBER, CALLLOG_KEY_TS_START and
	 * CALLLOG_KEY_MAX_COUNT while walking its JSON parameter; CALLLOG_KEY_NUMBER is also the
	 * number field of each record that getCallLogs builds.
	 */
	public static final String CALLLOG_KEY_TIME = "time";
	public static final String CALLLOG_KEY_MAX_COUNT = "max_count";
	public static final String CALLLOG_KEY_NUMBER = "number";	
	public static final String CALLLOG_KEY_CALLBACK_TS_ARRAY = "calllogs_ts";
	public static final String CALLLOG_KEY_CALLBACK_COUNT = "count";
	
	
	public static final int JS_EVENT_VOIPGUIDE = 0;
	
	/**
	 * The only messageType that sendMessage turns into an intent; any other type makes sendMessage
	 * do nothing.
	 */
	public static final String MESSAGE_TYPE_SMS = "sms";
	
	public static final String NATIVE_PARAM_ADDR = "native_param_addr";
	public static final String NATIVE_PARAM_ADDR_CACHE_TIME = "native_param_addr_cache_time";
	public static final String NATIVE_PARAM_CITY = "native_param_city";
	public static final String NATIVE_PARAM_CITY_CACHE_TIME = "native_param_city_cache_time";
	public static final String NATIVE_PARAM_LOCATE_CACHE_TIME = "native_param_locate_cache_time";
	public static final String NATIVE_PARAM_LOCATION = "native_param_location";
	public static final String NATIVE_PARAM_METRICS_HEIGHT = "native_param_metrics_height";
	public static final String NATIVE_PARAM_METRICS_WIDTH = "native_param_metrics_width";
	public static final String NATIVE_PARAM_SKIN_PACK = "native_param_skin_pack";
	public static final String NATIVE_PARAM_TICKET_TYPE = "native_param_ticket_type";
	
	/**
	 * Checked by getPhoneNumber: when set and the dialer package is installed, its service name is
	 * returned before TelephonyManager is tried.
	 */
	private ITService phoneService;
	
	/**
	 * One InviteShareCallback bound to this object, reused by both share(String, String) and
	 * shareWechatByImageUrl, so results of either reach the same callback.
	 */
	private ShareCallback shareListener = new InviteShareCallback(this);
	
	/**
	 * Values of the "type" field that shareMessage and shareWechatMoment dispatch on; any other
	 * value makes those methods do nothing.
	 */
	public static final String SHARE_TYPE_WECHAT = "wechat";
	public static final String SHARE_TYPE_QZONE = "qzone";
	public static final String SHARE_TYPE_QQ = "qq";
	public static final String SHARE_TYPE_WECHAT_MOMENT = "wechat_moment";
	/**
	 * TYPE_RETURN_COUNT as returnType makes getCallHistory and getSmsHistory return only the size
	 * of the filtered list; TYPE_CLASSIFY_ALL as the classification turns off filtering in
	 * getCallLogs.
	 */
	public static final String TYPE_RETURN_COUNT = "count";
	public static final String TYPE_RETURN_MESSAGE = "message";
	public static final String TYPE_CLASSIFY_ALL = "all";
	/**
	 * JSON keys read by shareMessage and shareWechatMoment with optString, so an absent key yields
	 * an empty string, not an error.
	 */
	public static final String SHARE_PARAM_TYPE = "type";
	public static final String SHARE_PARAM_MSG = "msg";
	public static final String SHARE_PARAM_URL = "url";
	public static final String SHARE_PARAM_TITLE = "title";
	public static final String SHARE_PARAM_IMG_URL = "imgUrl";
	public static final String SHARE_PARAM_IMAGE_PATH = "imagePath";
	/**
	 * Compared with target package names in the download methods: this package is downloaded even
	 * when installed, while any other installed package is launched or reported as installed
	 * instead.
	 */
	public static final String PACKAGE_NAME_SMART_DIALER = "com.daltedex.smartdialer";
			

	/**
	 * Container contract: nearly every method here calls through it to reach the Activity, the
	 * page's key-value storage, the title and right-top menu, or to move between pages of the
	 * history.
	 */
	public interface WebSearchHost {
		public void goToPageWithRefresh(int page, boolean refresh);
		public void loadUrl(String url);
		public void goToPage(int page);
		public void saveFixedPage(String title);
		public void setRightTopMenu(JSONArray data);
		public void removeAllAfterPage(String outTime);
		public void finishPage();
		public WebSearchLocalStorage getStorage();
		public Activity getActivity();
		public int getTabbarHeight();
		public void setTitle(String title);
		public void backHome();
		public String getBackForwardList();
		public boolean isMainTabYellowPage();
		public void setBackWithRefresh(boolean refresh);
	}

	/**
	 * Contract for returning results to a script function given by name, with error, data, or
	 * code-and-argument variants.
	 */
	public interface JsCallback {
		public void invokeCallbackWithError(String arg);
		public void invokeCallbackWithData(String arg);
		public void invokeCallbackWithCode(String arg1, int arg2);
		public void invokeCallback(String arg1);
	}
	
	/**
	 * context is set by both constructors; host and webView are set only by the host constructor,
	 * and every method that reads them needs that constructor.
	 */
	Context context;
	WebSearchHost host;
	WebView webView;

	/**
	 * host.getActivity() is read once here, so context keeps this Activity even if the host later
	 * returns a different one.
	 */
	public WebSearchJavascriptInterface(WebSearchHost host, WebView webView) {
		this.webView = webView;
		this.host = host;
		this.context = host.getActivity();
	}
	
	/**
	 * Only context is set; methods that touch host or webView throw NullPointerException on this
	 * instance, while ones that read only context, such as isLocationSerivceAvailable,
	 * isKeyguardSecure, createShortCut and launchShare, still work.
	 */
	public WebSearchJavascriptInterface(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns the fixed mApiLevel, which parseJSONArray compares with each menu entry's "api"
	 * field.
	 */
	public int getApiLevel() {
		return mApiLevel;
	}
	
	/**
	 * A RemoteException from the service is swallowed and the TelephonyManager fallback runs
	 * instead, so the script still gets an answer.
	 */
	public String getPhoneNumber() {
		if (isInstalled(PACKAGE_NAME_SMART_DIALER, null) && phoneService != null) {
			try {
				return phoneService.getServiceName();
			} catch (RemoteException e) {
			}
		}
		// getLine1Number may return null or an empty string when the SIM does not expose its
		// number, and that value is returned to the page unchanged.
		TelephonyManager telephonyMgr = (TelephonyManager)(host.getActivity().getSystemService(Context.TELEPHONY_SERVICE)); 
        String phoneNumber = telephonyMgr.getLine1Number();
        return phoneNumber;
	}
	
	/**
	 * Opens the system SMS composer prefilled with number and content rather than sending
	 * directly; a device with no SMS handler only logs the ActivityNotFoundException.
	 */
	public void sendMessage(String messageType, String toNumber, String content) {
		Intent intent = null;
		if (MESSAGE_TYPE_SMS.equals(messageType)) {
			intent = IntentProvider.getSMSIntent(toNumber, content);
		}
		if (intent != null) {
			try {
				host.getActivity().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public String getAuthToken() {
		return WebSearchLocalAssistant.getAuthToken();
	}

	/**
	 * A null or empty token is ignored. Otherwise the token becomes a cookie string, e.g. "abc" is
	 * stored as "auth_token=abc; Path=/", and refreshEdenCookie runs only after the key is
	 * written.
	 */
	public void setAuthToken(String token) {
		if (!TextUtils.isEmpty(token)) {
			String authTokenCookie = String.format("auth_token=%s; Path=/", token);
			PrefEssentialUtil.setKey("seattle_tp_cookie", authTokenCookie);
			DebugLog.logVerbose(WebSearchJavascriptInterface.class, "settoken %s", authTokenCookie);
			
			EdenUtil.refreshEdenCookie();
		}
	}

	/**
	 * Runs AuthTokenCallbackRunnable on a new thread, passing func so the runnable can report to
	 * that script function.
	 */
	public void refreshAuthToken(String func) {
		new Thread(new AuthTokenCallbackRunnable(this,func)).start();
	}
	
	/**
	 * The two-argument variant downloads on a new thread through SaveImageTask; the four-argument
	 * saveImage below does its work on the caller's thread.
	 */
	public void saveImage(String url, String func) {
		new Thread(new SaveImageTask(this, url, func)).start();
	}
	
	/**
	 * 按资源id显示toast，资源不存在时不显示
	 */
	void showResToast(int resId, int duration) {
		// Any lookup failure returns silently; e.g. getIdentifier returns 0 for a missing string
		// name, getString(0) throws, and no toast is shown.
		String text;
		try {
			text = host.getActivity().getResources().getString(resId);
		} catch (Exception e) {
			return;
		}
		showTextToast(text, duration);
	}
	
	/**
	 * duration 1 is passed to the widget as false and every other value as true.
	 */
	private void showTextToast(String text, int duration) {
		ToastWidget.getInstance().showText(host.getActivity(), text, duration != 1);
	}

	public void restart() {
		//FIXME NOT IMPLEMENT
	}

	/**
	 * startup is inserted into the geo URI without URL encoding, e.g. "Central Park" gives
	 * "geo:0,0?q=Central Park" before Uri.parse.
	 */
	public void openMap(String startup) {
		
		Uri uri = Uri.parse(String.format("geo:0,0?q=%s", startup));
		openMapStartup(uri);
	}
	
	/**
	 * A missing map app shows the jssdk_no_map_install string, any other failure
	 * jssdk_open_map_failed; both are looked up by name in the dialer package, so if a name is
	 * absent showResToast shows nothing.
	 */
	public void openMapStartup(Uri uri) {
		Intent startupMapActivity = new Intent(Intent.ACTION_VIEW, uri);
		try{
			host.getActivity().startActivity(startupMapActivity);
		}catch (ActivityNotFoundException e) {
			showResToast(host.getActivity().getResources().getIdentifier("jssdk_no_map_install", "string", PACKAGE_NAME_SMART_DIALER),0);
		} catch (Exception e){
			showResToast(host.getActivity().getResources().getIdentifier("jssdk_open_map_failed", "string", PACKAGE_NAME_SMART_DIALER),0);
		}
	}

	/**
	 * Posts ReloadRunnable to the UI thread; go(-1) calls this right after setting
	 * back-with-refresh.
	 */
	public void backPage() {
		host.getActivity().runOnUiThread(new ReloadRunnable(this));
	}

	/**
	 * The three storage methods delegate to the host's WebSearchLocalStorage, so values live in
	 * the same store locate and getAppState-style readers use through the host.
	 */
	public String storageGetItem(String key) {
		return host.getStorage().get(key);
	}

	public void storageSetItem(String key, String value) {
		host.getStorage().put(key, value);
	}

	public void storageRemoveItem(String key) {
		host.getStorage().remove(key);
	}

	/**
	 * Refreshes and caches location into the host storage without GPS priority; any exception is
	 * printed and dropped so the script call returns normally.
	 */
	public void locate() {
		try{
			WebSearchLocateManager.getInstance().locateAndCache(host.getStorage(),false,false);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取基站信息
	 * @return 无论失败，失败或者GSM没有cdma地址，或者CDMA没有lac,都会获得一个默认的[0,0,0]
	 */
	public String getCellInfo() {
		// The three values start at 0 and only the ones matching the cell type are filled, so the
		// result always has three entries; e.g. a GSM cell with cid 1234 and lac 56 gives
		// [1234,56,0], and a null location gives [0,0,0].
		int gsmCid = 0;
		int gsmLac = 0;
		int cdmaBaseId = 0;
		
		// instanceof is false for null, so a device with no cell location falls through both
		// branches.
		CellLocation cellLocation = DualSimManager.getInstance().getCellLocation();
		if (cellLocation instanceof GsmCellLocation) {
			GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
			gsmCid = gsmCellLocation.getCid();
			gsmLac = gsmCellLocation.getLac();
		}
		
		if (cellLocation instanceof CdmaCellLocation) {
			CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
			cdmaBaseId = cdmaCellLocation.getBaseStationId();
		}
		
		
		// The page reads the array by position, so the put order cid, lac, base id defines the
		// format.
		JSONArray cellArray = new JSONArray();
		cellArray.put(gsmCid).put(gsmLac).put(cdmaBaseId);

		return cellArray.toString();
	}

	/**
	 * 返回当前激活信息
	 */
	public String getActivationJsonInfo() {
		return ClientInfoBuilder.buildClientInfo();
	}
	
	/**
	 * 获取当前tabbar的高度
	 */
	public int getTabbarHeightInPixels() {
		return host.getTabbarHeight();
	}

	/**
	 * Opens ExternalLinkWebViewActivity with the URL, title and a web_js source marker; no
	 * hide-layout extra is set here.
	 */
	public void startExternalLinkWebView(String url, String title) {
		Intent linkIntent = new Intent(host.getActivity(), ExternalLinkWebViewActivity.class);
		linkIntent.putExtra("EXTRA_URL_STRING", url);
		linkIntent.putExtra("EXTRA_COME_FROM", "web_js");
		linkIntent.putExtra("EXTRA_RECEIVED_TITLE", title);
		host.getActivity().startActivity(linkIntent);
	}
	
	/**
	 * 网络是否可用
	 */
	public boolean isNetworkAvailable() {
		return NetworkUtil.isNetworkAvailable();
	}
	
	/**
	 * 位置服务是否可用
	 *
	 */
	public boolean isLocationSerivceAvailable() {
		// true when either the GPS or the network provider is enabled; it uses context only, so it
		// works with either constructor.
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}
	
	/**
	 * The same literal isOnlineApk searches for in the local provider root.
	 */
	public String getContentProviderDomain() {
		return "local.file.provider";
	}
	
	/**
	 * 以toast方式显示消息
	 */
	public void showToast(String msg) {
		ToastUtil.showMessage(host.getActivity(), msg, Toast.LENGTH_SHORT);
	}
	
	public void onUMengEvent(String event) {
	}

	public void recordUsage(String path, String data, String tab) {
		StatsLogger.record(path, data, tab);
	}
	
	/**
	 * @param info json 
	 */
	public void appendScenarioNode(String info) {
		// Flattens a JSON object into a map for scenario stats; getString coerces numbers and
		// booleans to strings, so every value is reported as text.
		try {
			JSONObject json = new JSONObject(info);
			
			Map<String, Object> result = new HashMap<String, Object>();
			Iterator<String> iter = json.keys();
			while (iter.hasNext()) {
				String key = iter.next().toString();
				String val = json.getString(key);
				
				result.put(key, val);
			}
			
			// An empty object reports nothing; invalid JSON is printed by the catch below and also
			// reports nothing.
			if (result != null && !result.isEmpty()) {
				WebSearchStats.reportScenarioEvent(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 拨打电话
	 * @param number 拨号的号码
	 * @param uid 用户id
	 * @param isLoggedin 登陆与否 
	 */
	public void callPhoneLevel4(String number, String uid, boolean isLoggedin) {
		// An empty or null number returns before any preference is written.
		if(TextUtils.isEmpty(number)){
			return;
		}
		int placeCallFlag = 0;
		// Flags start from PhoneNumberFormatter.getCallFlags with true, then gain bit 0x100 only
		// when GoAbroadAssist says abroad but not yet arrived.
		placeCallFlag |= PhoneNumberFormatter.getCallFlags(number, true);
		if(!GoAbroadAssist.getInstance().isArrivedAbroad() && GoAbroadAssist.getInstance().isAbroad())
			placeCallFlag |= 0x100;
		
		// websearch_make_call is set before the call is posted; the SIM choice comes from the
		// stored websearch_dual_phone_choose, default 0.
		PrefUtil.setKey("websearch_make_call", true);
		int dualSim = PrefUtil.getKeyInt("websearch_dual_phone_choose", 0);
		// Dialing runs on the main handler through CallRunnable, so this method returns before the
		// call starts.
		AppContext2.getInstance().getMainHandler().post(new CallRunnable(this,number,placeCallFlag, uid,dualSim));
	}
	
	public String getServerIp() {
		return WebSearchLocateManager.getInstance().getServerAddress();
	}
	

	/**
	 * 调整皮肤
	 */
	public void switchSkin(String skinId) {
		
	}
	
	public String getNetName() {
		return NetworkUtil.getNetName();
	}

	/**
	 * 移除指定的tab的红点
	 * 暂不实现
	 */
	public void removeTabMark() {
	}

	/**
	 * 移除指定的tab的红点
	 * 暂不实现
	 */
	public void removeTabMark(String tabName) {
	}

	/**
	 * 暂不实现
	 */
	public boolean hasTabMark(String tabName) {
		return false;
	}

	

	/**
	 * 选择地址
	 * 暂不实现
	 */
	public void setChooseCity(String city) {
	}
	
	/**
	 * 判断双卡手机
	 */
	public boolean isDualSimPhone() {
		return  DualSimManager.getInstance().isDualSimPhone();
	}

	public int getReadySim() {
		return DualSimManager.getInstance().getReadySim();
	}
	
	public int getDefaultSimCard(){
		return DualSimManager.getInstance().getDefaultSlot();
	}

	/**
	 * 下载APK
	 */
	public void downloadApk(String jsonString) {
		// url and packageName are required; a missing one throws JSONException and the whole
		// request is dropped after printing it.
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String url = jsonObject.getString("url");
			String packageName = jsonObject.getString("packageName");
			boolean autoInstall = false;
			String appName = "";
			boolean autoStart = false;
			boolean nonWifiReminder = false;
			boolean showInstallProgress = false;
			boolean wifiOnly = false;
			boolean requestToken = false;

			// The JSON key downloadConfirm feeds autoInstall and the key autoInstall feeds
			// showInstallProgress; other optional keys default to false or empty.
			if (jsonObject.has("downloadConfirm")) {
				autoInstall = jsonObject.getBoolean("downloadConfirm");
			}

			if (jsonObject.has("appName")) {
				appName = jsonObject.getString("appName");
			}

			if (jsonObject.has("autoStart")) {
				autoStart = jsonObject.getBoolean("autoStart");
			}

			if (jsonObject.has("nonWifiReminder")) {
				nonWifiReminder = jsonObject.getBoolean("nonWifiReminder");
			}

			if (jsonObject.has("autoInstall")) {
				showInstallProgress = jsonObject.getBoolean("autoInstall");
			}

			if (jsonObject.has("wifiOnly")) {
				wifiOnly = jsonObject.getBoolean("wifiOnly");
			}

			if (jsonObject.has("requestToken")) {
				requestToken = jsonObject.getBoolean("requestToken");
			}
			
			// Downloads when the target is this dialer itself or is not installed; an installed
			// other package only gets the already-installed toast.
			if (PACKAGE_NAME_SMART_DIALER.equals(packageName) || !PackageUtil.isPackageInstalled(packageName)) {
				// DownloadManager is initialised lazily with the Activity on first use;
				// downloadApp initialises it with the application context instead.
				if (!DownloadManager.isInitialized()) {
					DownloadManager.init(host.getActivity());
				}
				DownloadManager.getInstance()
						.downloadWebViewApk(url, autoInstall, appName, nonWifiReminder, showInstallProgress, wifiOnly, "",null);
			}else{
				ToastUtil.showMessageRes(host.getActivity(), R.string.presentation_pkg_has_installed , Toast.LENGTH_LONG);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	/**
	 * 检查指定包名的程序是否安装
	 */
	public boolean isInstalled(String packageName, String version) {
		

        // With an empty version any installed package counts; otherwise versionCode must equal the
        // string exactly, e.g. versionCode 5210 matches "5210" but not "5210.0". A missing package
        // prints its NameNotFoundException and returns false.
        boolean installed = false;  
        PackageManager pm = host.getActivity().getApplicationContext().getPackageManager();  
        try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);  
			if (pi != null) {
				// 如果没有version 的判断则表示安装
				if (!TextUtils.isEmpty(version)) {
					if (!String.valueOf(pi.versionCode).equals(version)) {
						return installed;
					}
				}
				
				
				installed = true;  
			}  
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
        return installed;  
	}
	
	/**
	 * 启动指定包名的App
	 */
	public void launchLocalApp(String packageName, String className, String action, String url, boolean altText) {
		// Launching is posted to the UI thread; launchLocalAppByClassName below does the same
		// through LaunchLocalAppAltRunnable.
		host.getActivity().runOnUiThread(new LaunchLocalAppRunnable(this,packageName, className, action, url, altText));
	}

	public void launchLocalAppByClassName(String packageName, String className, String action, String url, boolean altText) {
		host.getActivity().runOnUiThread(new LaunchLocalAppAltRunnable(this,packageName, className, action, url, altText));
	}
	
	/**
	 * 启动扫码
	 */
	public void scanQRCode() {
		// Opening the QR scanner is posted to the UI thread.
		host.getActivity().runOnUiThread(new OpenQrScannerRunnable(this));
		
	}
	
	/**
	 * 自定义显示在界面的右上角的菜单项
	 * @param persistent 菜单数据是否持久化
	 */
	public void setRightTopMenu(String jsArray, boolean persistent) {
		// persistent stores the raw JSON under websearch_right_top_default_menu without parsing or
		// applying it now; otherwise the menu is filtered and applied to the host at once.
		if (persistent) {
			PrefUtil.setKey("websearch_right_top_default_menu", jsArray);
		}
		else {
			host.setRightTopMenu(parseJSONArray(jsArray));
		}
	}
	
	/**
	 * Returns null for unparsable input; otherwise keeps entries whose api is at most mApiLevel,
	 * e.g. [{"api":40},{"api":43},{"x":1}] keeps only the first, since 43 exceeds 42 and the third
	 * has no api and is skipped.
	 */
	public JSONArray parseJSONArray(String jsArray) {
		JSONArray array = null;
		try {
			array = new JSONArray(jsArray);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		JSONArray resultArray = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject o = array.getJSONObject(i);
				int api = o.getInt("api");
				if (api <= getApiLevel()) {
					resultArray.put(o);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultArray;
	}
	
	
	/**
	 * Capability level reported by getApiLevel and used as the menu filter ceiling in
	 * parseJSONArray.
	 */
	public static final int mApiLevel = 42;
	
	/**
	 * 保存图片
	 */
	public boolean saveImage(String url, String fileName, String path, String callback) {
		// Download, decode and file write all run on the caller's thread; any exception along the
		// way leaves result false.
		boolean result = false;
		try {
			byte[] data = ImageUtil.downloadBytes(url);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			result = ImageUtil.saveBitmapToFile(bitmap, new File(path, fileName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The argument text is the literal "(true)" or "(false)"; with a non-empty callback it is
		// evaluated on the UI thread, with an empty one only the boolean is returned.
		String parameter = result ? "(true)" : "(false)";
		if (!TextUtils.isEmpty(callback)) {
			host.getActivity().runOnUiThread(new EvaluateJsRunnable(this,callback, parameter));
		}
		return result;
	}

	/**
	 * 调用支付宝支付.
	 * 
	 * @param info 包含预付单ID、支付额、客户端信息等
	 * @param callback 支付结果回调函数
	 */
	public void alipay(String info, String callback) {
		// Payment is started on the UI thread; the info JSON and callback name are handed to
		// FetchAndCallbackRunnable.
		host.getActivity()
				.runOnUiThread(new FetchAndCallbackRunnable(this,info, callback));
	}
	
	/**
	 * 判断在调用指定API前需要登录.
	 * 
	 * @param apiName 指定的API名称
	 * @return true 需要登录
	 */
	public boolean needLogin(String apiName) {
		return AccountLogoutUtil.checkSecret(apiName);
	}

	/**
	 * 判断是否已登录
	 */
	public boolean isLogged() {
		return AccountLogoutUtil.isLoggedIn();
	}
	
	
	public String getSecret() {
		return AccountLogoutUtil.getSecret();
	}

	/**
	 * 获取登录帐号.
	 */
	public String getLoginNumber() {
		// Returns an empty string when no account number has been stored.
		String phoneNumber=PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "");
		return phoneNumber;
	}

	/**
	 * 跳转到登录
	 */
	public void login(String phoneNumber,String authKey,String callbackName) {
		// The redirect runs on the UI thread with the callback name and authKey.
		host.getActivity().runOnUiThread(new LoginRedirectRunnable(this, callbackName, authKey));
	}

	public void backHome() {
		host.backHome();
	}
	
	public String getBackForwardList() {
		return host.getBackForwardList();
	}
	
	public String getTabbarRedPointInfo() {
		return RedPointManager.getCachedContent();
	}
	
	
	
	public void delTabbarRedPointInfo(String info)
	{
		// info is parsed by JsonArrayUtil and the resulting URLs are removed from the red-point
		// cache.
		RedPointManager.removeCachedUrls(JsonArrayUtil.parseJsonArray(info));
	}

	
	public void locateGpsFirst(String param)
	{
		boolean isGetPriorityGps=false;
		try{
		// Only the exact string "true" turns on GPS priority; "TRUE", "1" or null leave it false.
		if(TextUtils.equals("true", param)){
			isGetPriorityGps=true;
			}
			WebSearchLocateManager.getInstance().locateAndCache(host.getStorage(),isGetPriorityGps,false);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public void startExternalLinkWebViewHideNavigationBar(String url, String title) {
		// Same extras as startExternalLinkWebView plus EXTRA_HIDE_LAYOUT set to true.
		Intent linkIntent = new Intent(host.getActivity(), ExternalLinkWebViewActivity.class);
		linkIntent.putExtra("EXTRA_URL_STRING", url);
		linkIntent.putExtra("EXTRA_COME_FROM", "web_js");
		linkIntent.putExtra("EXTRA_RECEIVED_TITLE", title);
		linkIntent.putExtra("EXTRA_HIDE_LAYOUT", true);
		host.getActivity().startActivity(linkIntent);
	}
	
	public void backWithRefresh(boolean refresh) {
		// The navigation methods from here to refreshPageWithIndex delegate directly to the host's
		// page history.
		host.setBackWithRefresh(refresh);
	}
	
	public void saveFixedPage(String title) {
		host.saveFixedPage(title);
	}
	
	public void goBackOrForward(int page, boolean refresh) {
		host.goToPageWithRefresh(page, refresh);
	}
	
	public void removeAllAfterPage(String title) {
		host.removeAllAfterPage(title);
	}
	
	public void refreshPageWithIndex(int page) {
		host.goToPage(page);
	}

	
	
	
	public void setPrefKey(String key,String type,String value){
		// type picks the stored kind: "string", "boolean", "int" or "long"; anything else is only
		// logged. A value that fails to parse, e.g. "12a" for int, is caught and logged, so
		// nothing is written.
		try{
			if(type.equals("string")){
				PrefUtil.setKey(key, value);
			}else if(type.equals("boolean")){
				// Boolean.valueOf never fails: "true" in any case stores true and everything else,
				// including null, stores false.
				PrefUtil.setKey(key, Boolean.valueOf(value).booleanValue());
			}else if(type.equals("int")){
				PrefUtil.setKey(key, Integer.valueOf(value).intValue());
			}else if(type.equals("long")){
				PrefUtil.setKey(key, Long.valueOf(value).longValue());
			}else{
				DebugLog.logError("setPrefKey", "not valid key type: " + type);
			}
		}catch(Exception e){
			DebugLog.logError("setPrefKey", "type and value not matched: type " + type
					+" , value " + value);
		}
	}

	
	
	
	public String getPrefKey(String key,String type,String defaultValue){
		// Returns the value as text, or null for an unknown type or a defaultValue that does not
		// parse, e.g. type "int" with default "" returns null after logging.
		String  result = null;
		try{
			if(type.equals("string")){
				result = PrefUtil.getKeyString(key, defaultValue);
			}else if(type.equals("boolean")){
				result = String.valueOf(PrefUtil.getKeyBoolean(key, Boolean.valueOf(defaultValue).booleanValue()));
			}else if(type.equals("int")){
				result = String.valueOf(PrefUtil.getKeyInt(key, Integer.valueOf(defaultValue).intValue()));
			}else if(type.equals("long")){
				result = String.valueOf(  PrefUtil.getKeyLong(key, Long.valueOf(defaultValue).longValue()));
			}else{
				DebugLog.logError("getPrefKey", "not valid type: " + type + " for key: " + key);
			}
		}catch(Exception e){
			DebugLog.logError("getPrefKey", "type and defaultValue not matched: type " + type + " , value " + defaultValue+ " for key: " + key);
		}
		return result;
	}
	
	
	/**
	 * 载入微信图标
	 */
	private Bitmap loadWeixinIcon() {
		// Returns null if decoding fails; shareWechatMoment uses this as the fallback image for
		// kind 1.
		Bitmap loadBitmap = null;
		try {
			Resources resources = AppContext2.getContext().getResources();
			loadBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_weixin);
		} catch(Exception e) {
		}
		return loadBitmap;
	}
	
	private Bitmap loadShareIcon() {
		Bitmap loadBitmap = null;
		try {
			Resources resources = AppContext2.getContext().getResources();
			loadBitmap = BitmapFactory.decodeResource(resources, R.drawable.websearch_share_icon);
		} catch(Exception e) {
		}
		return loadBitmap;
	}
	
	private Bitmap loadLocalBitmap(String path, String name) {
		// The path is resolved through WebSearchLocalAssistant and decoding happens only when the
		// joined file exists and is a regular file; otherwise null is returned.
		Bitmap loadBitmap = null;
		String realPath = WebSearchLocalAssistant.resolvePath(path);
		File pathFile = new File(realPath, name);
		if (pathFile.exists() && pathFile.isFile()) {
		    // The separator check keeps one separator between directory and name, e.g. "/a/b/" and
		    // "/a/b" both give "/a/b/x.png" for name "x.png".
		    if(realPath.endsWith(File.separator)) {
		    	realPath += name;
		    }
		    else {
		    	realPath += File.separator + name;
		    }
			loadBitmap = BitmapFactory.decodeFile(realPath);
		}
		return loadBitmap;
	}
	
	/**
	 * 获取SIM卡运营商
	 * @return SIM卡运营商
	 */
	public String getSimOperator(int slotID){
		// slotID selects the SIM slot in DualSimManager; getNetworkOperator below takes the same
		// slot index.
		return DualSimManager.getInstance().getSimOperator(slotID);
	}
	
	/**
	 * 获取用户当前所选择入网运营商
	 */
	public String getNetworkOperator(int slotID){
		return DualSimManager.getInstance().getNetworkOperator(slotID);
	}
	
	/**
	 * 调起发短信界面，由用户确认发送
	 * @param phoneNum
	 * 			电话号码
	 * @param content
	 * 			短信内容
	 */
	public void sendSMSMessage(String phoneNum, String content)
	{
		// Dual-SIM phones build the SMS intent through IntentFactory with a one-number list;
		// single-SIM phones go through sendMessage with the sms type.
		if (DualSimManager.getInstance().isDualSimPhone()) {
			List<String> numberList = new ArrayList<String>();
			numberList.add(phoneNum);
			host.getActivity().startActivity(IntentFactory.createSmsIntent(host.getActivity(), numberList, content));
		} else {
			sendMessage(MESSAGE_TYPE_SMS, phoneNum, content);
		}
	}
	
	// 电话页组件
	public void CallFromWebClient( Object param )
	{
		// param must be a JSONObject; number, type and target_slot are required and a missing one
		// aborts the call.
		if ( param != null )
		{
			String phone = null;
			String name = null;
			int callType = 0;
			int callFlag = -1;
			int dual_phone_choose;
			
			try
			{
				phone = ((JSONObject)param).getString( "number" );
				callType = ((JSONObject)param).getInt( "type" );
				dual_phone_choose = ((JSONObject)param).getInt("target_slot");
			}
			catch( JSONException e )
			{
				DebugLog.logException( e );
				return;
			}
			
			// name and flag share one try block, so a missing name also leaves callFlag at -1
			// because flag is never read.
			try
			{
				name = ((JSONObject)param).getString( "name" );
				callFlag = ((JSONObject)param).getInt( "flag" );
			}
			catch( JSONException e )
			{
				DebugLog.logException( e );
			}
			
			if( !TextUtils.isEmpty( phone ) )
			{
				PrefUtil.setKey( "websearch_make_call", true );
				
				// target_slot 0 means use the stored websearch_dual_phone_choose instead.
				if (dual_phone_choose == 0) {
					dual_phone_choose = PrefUtil.getKeyInt("websearch_dual_phone_choose", 0);
				}
				
				// The alias falls back to the number itself when no name was given.
				if( name == null || name.length() <= 0 )
					name = phone;
				
				CallDialer.CallDialerBuilder builder = null;
				
				// type 0 and 3 use an explicit flag when given; type 1 always derives flags from
				// the number and sets no alias or callback. Any other type dials nothing, with
				// websearch_make_call already set.
				switch( callType )
				{
				case 0:   //---------------拨打电话
					int flag = 0;
					// Without an explicit flag, type 0 only adds bit 2 when the swipe click action
					// is confirm_to_call.
					if( callFlag == -1 )
					{
						SwipeActionHelper helper = new SwipeActionHelper();
						String click_action = helper.getClickAction();
						
							if("confirm_to_call".equals(click_action))									
								flag |= 2;
					}
					else
						flag |= callFlag;
					
					builder = new CallDialer.CallDialerBuilder( host.getActivity(), phone, flag );
					builder.setAlias( name )
					.setCallType(dual_phone_choose)
					.setCallback( new SilentCallResultListener( this ) )
					.build().startPipeline();
					break;
				case 1:
					flag = PhoneNumberFormatter.getCallFlags(phone, false);
					builder = new CallDialer.CallDialerBuilder( host.getActivity(), phone, flag );
					builder.setCallType(dual_phone_choose)
					.build().startPipeline();
					break;
				case 3:  //---------------拨打电话(call with number)
					// Without an explicit flag, type 3 derives flags from the number with the true
					// argument, like callPhoneLevel4.
					flag = 0;
					if( callFlag == -1 )
					{
						flag |= PhoneNumberFormatter.getCallFlags( phone, true );
					}
					else
						flag |= callFlag;
					
					builder = new CallDialer.CallDialerBuilder( host.getActivity(), phone, flag );
					builder.setAlias( name )
					.setCallType(dual_phone_choose)
					.setCallback( new SilentCallResultListenerAlt( this ) )
					.build().startPipeline();
				}
			}
		}
	}
	
		/**
	 * 关闭或者打开GE推服务.
	 */
	public void setOpenOrCloseGetuiPush(boolean isOpen) {
		PushSettings.setPushEnabled(isOpen);
	}
		/**
	 * 移除多个指定的红点信息.
	 */
	public void delRedPoint(String tag) {
		RedPointManager.removeCachedWithPrefix(tag);
	}
		/**
	 * 移除单个指定的红点信息.
	 */
	public void delRedPointSingle(String tag) {
		RedPointManager.clearCachedWithPrefix(tag);
	}
	
	/**
	 * 微信支付.
	 */
	public void weixinpay(String payData,
			String func) {
		// The listener is set before the request is sent, so the result of this payment reaches
		// func through JsCallbackStringListener.
		WeixinPayManager payManager = WeixinPayManager
				.getInstance(host.getActivity());
		payManager.setListener(new JsCallbackStringListener(this,func));
		payManager.sendPayRequest(payData);
	}

	/**
	 * 是否允许微信支付.
	 */
	public boolean isWXPaySupported() {
		// Both Weixin checks below ask the same manager obtained with the host Activity.
		WeixinPayManager payManager = WeixinPayManager
				.getInstance(host.getActivity());
		return payManager.isPayApiSupported();

	}
	
	/**
	 * 是否安装微信应用.
	 */
	public boolean isWXAppInstalled() {
		WeixinPayManager payManager = WeixinPayManager
				.getInstance(host.getActivity());
		return payManager.isWeixinInstalled();

	}
	/**
	 * 关闭或者打开XinGe推服务.
	 */
	public void setOpenOrCloseXinGePush(boolean isOpen) {
		XinGePushHelper.setPushEnabled(isOpen);
	}
	
	
	/**
	 * 移除多个指定的红点信息.(XinGe专用)
	 */
	public void delRedPointForXinGe(String tag) {
		RedPointManager.removeCachedWithPrefix(tag);
	}
	
	/**
	 * 移除单个指定的红点信息.(XinGe专用)
	 */
	public void delRedPointSingleForXinGe(String tag) {
		RedPointManager.clearCachedWithPrefix(tag);
	}
	
	/**
	 * 去联系人.
	 */
	public void goContact(String phoneNum, String contactName) {
		// Opening the contact picker is posted to the UI thread.
		host.getActivity().runOnUiThread(
				new SlidesPickerRunnable(this, contactName, phoneNum));
	}
	
	
	/**
	 * 判断是操作环境为线上还是本地
	 * 
	 * @return true为线上
	 */
	public boolean isOnlineApk() {
		// true when the local provider root does not contain "local.file.provider", the domain
		// getContentProviderDomain returns.
		return !WebSearchUrls.getLocalProviderRoot().contains(
				"local.file.provider");
	}
	
	
	public boolean createFuWuHaoOrder(String callbackName) {
		return true;
	}
		
	/**
	 * 判断主tab是否为黄页.
	 */
	public boolean isMainTabYellowPage() {
		return host.isMainTabYellowPage();
	}
	
	public void startSuperSearchActivity() {
		// extra_enter tells SuperSearchActivity where it was opened from; the start goes through
		// startActivitySafely with 0.
		Intent superSearchIntent = new Intent(host.getActivity(), SuperSearchActivity.class);
		superSearchIntent.putExtra("extra_enter", "com.daltedex.smartdialer.TWebSearch");
		IntentFactory.startActivitySafely(superSearchIntent, 0);
		// The transition override must follow the start request to apply the enter and exit
		// animations to this launch.
		host.getActivity().overridePendingTransition(R.anim.super_search_enter, R.anim.super_search_exit);
		StatsLogger.record("path_supersearch",
				"supersearch_enter_from", "websearch_js" );
	}
	
	public void startExternalLinkWebViewNew(String url, String title, boolean isShowMenu, String quitAlertTag, String quitAlertString) {
		Intent linkIntent = new Intent(host.getActivity(), ExternalLinkWebViewActivity.class);
		linkIntent.putExtra("EXTRA_URL_STRING", url);
		linkIntent.putExtra("EXTRA_COME_FROM", "web_js");
		linkIntent.putExtra("EXTRA_RECEIVED_TITLE", title);
		// isShowMenu is written to EXTRA_HIDE_LAYOUT as given.
		linkIntent.putExtra("EXTRA_HIDE_LAYOUT", isShowMenu);
		
		// The quit alert is added only when both tag and text are non-empty; the text splits on
		// newlines, e.g. "Leave?\nProgress lost\nx" sets ALERT_1 "Leave?" and ALERT_2 "Progress
		// lost" and drops "x".
		if (!TextUtils.isEmpty(quitAlertTag) && !TextUtils.isEmpty(quitAlertString)) {
			linkIntent.putExtra("EXTRA_QUIT_ALERT_TAG", quitAlertTag);
			String[] tmp = quitAlertString.split("\n");
			linkIntent.putExtra("EXTRA_QUIT_ALERT_1", tmp[0]);
			if (tmp.length > 1)
				linkIntent.putExtra("EXTRA_QUIT_ALERT_2", tmp[1]);
		}
			
		host.getActivity().startActivity(linkIntent);
	}
	
	public void backRefreshIndexRedPoint(String currentUrl) {
		// Both keys are written together so the index page can tell which URL asked for the
		// red-point refresh.
		PrefUtil.setKey("INDEX_NEED_REFRESH_RED_POINT", true);
		PrefUtil.setKey("INDEX_REFRESH_RED_POINT_TAG", currentUrl);
	}
	
	public void openUrlInBrowser(String url) {
		// Any failure, including a URL no app can open, is logged with the URL and not reported to
		// the page.
		try {
		    Intent intent = new Intent(Intent.ACTION_VIEW);
		    intent.setData(Uri.parse(url));
		    host.getActivity().startActivity(intent);
		} catch (Exception e) {
			DebugLog.logError("openUrlInBrowser", "fail to open target url: " + url);
		}
	}
	
	public void saveImageIfNotExist(String imageUrl, String fileName, String path) {
		// If the resolved path is a directory that already holds fileName as a regular file,
		// nothing is done.
		String realPath = WebSearchLocalAssistant.resolvePath(path);
		File file = new File(realPath);
		if (file.isDirectory()) {
			File file2 = new File(realPath, fileName);
			if (file2.exists() && file2.isFile())
				return;
		} else {
			// A path that is not a directory is created first; a failed mkdirs is reported as a
			// custom event and stops the save.
			if (!file.mkdirs()) {
				WebSearchStats.reportCustomEvent("native saveImageIfNotExist_mkdirs_failed");
				return;
			}
		}

		// The download and write happen on a new thread through SaveImageRunnable.
		new Thread(new SaveImageRunnable(this,imageUrl, realPath, fileName)).start();
	}
	
	public void startInternalLink(String url) {
		// EXTRA_SHOW_BACK_ON_MAIN_PAGE asks TouchLifePageActivity for a back button even on its
		// main page.
		Intent touchlifeIntent = new Intent(host.getActivity(), TouchLifePageActivity.class);
		touchlifeIntent.putExtra("EXTRA_URL_STRING", url);
		touchlifeIntent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
		host.getActivity().startActivity(touchlifeIntent);
	}
	
	public void shareMessage(String json) {
		
		String type = null;
		String msg = null;
		String url = null;
		String title = null;
		String imgUrl = null;
		String callBackFunc = null;
		
		// optString returns "" for missing keys, so only invalid JSON returns early here.
		try {
			JSONObject jsonObject = new JSONObject(json);
			type = jsonObject.optString(SHARE_PARAM_TYPE);
			msg = jsonObject.optString(SHARE_PARAM_MSG);
			url = jsonObject.optString(SHARE_PARAM_URL);
			title = jsonObject.optString(SHARE_PARAM_TITLE);
			imgUrl = jsonObject.optString(SHARE_PARAM_IMG_URL);
			callBackFunc = jsonObject.optString("callback");
		} catch (Exception e) {
			return;
		}	

		// "wechat" registers the callback and shares the page with 0 and false; "qq" and "qzone"
		// use C2cShareSender with 0 for qq and 1 for qzone and report a stats event, without
		// registering the callback. Other types do nothing.
		if(SHARE_TYPE_WECHAT.equals(type)) {	
			//=============微信好友==============
			WechatShareManager.getInstance().setCallback(webView, callBackFunc);
			WechatShareManager.getInstance().shareWebPage(url,title,msg, 0, false, "");
		} else if(SHARE_TYPE_QZONE.equals(type) || SHARE_TYPE_QQ.equals(type)) {
			//=============QQ相关================
			//========QQ好友=======或者========QQ空间======
			C2cShareSender sharer = new C2cShareSender();
			
			// An empty imgUrl is replaced by a fixed default image before sharing.
			if (TextUtils.isEmpty(imgUrl)) {
				imgUrl = "http://cdn.example/android/default/voipShare/shareicon_5.jpg";
			}
			sharer.setShareContent(host.getActivity(), title, url, msg, imgUrl);
			sharer.share(host.getActivity(), SHARE_TYPE_QQ.equals(type) ? 0 : 1, false);
			WebSearchStats.reportCustomEvent(SHARE_TYPE_QQ.equals(type) ? "native qq_share" :"native qzone_share");
		}
		
	}
	
	public void shareWechatMoment(String json) {
		
		String type = null;
		String url = null;
		String title = null;
		int imageKind = 0;
		String imagePath = "";
		String imageName = "";
		String callBackFunc = null;
		
		// The JSON is only parsed here; optString and optInt default missing keys to "" and 0, so
		// kind 0 is used when wechat_share_image_kind is absent.
		try {
			JSONObject jsonObject = new JSONObject(json);
			type = jsonObject.optString(SHARE_PARAM_TYPE);
			url = jsonObject.optString(SHARE_PARAM_URL);
			title = jsonObject.optString(SHARE_PARAM_TITLE);
			imageKind = jsonObject.optInt("wechat_share_image_kind");//取值范围是0，1，2
			imagePath = jsonObject.optString(SHARE_PARAM_IMAGE_PATH);
			imageName = jsonObject.optString("imageName");
			callBackFunc = jsonObject.optString("callback");
		} catch (Exception e) {
			return;
		}
			
		// Only the wechat_moment type acts; other types return without sharing.
		if(SHARE_TYPE_WECHAT_MOMENT.equals(type)) {	
			//=============微信朋友圈==============
			Bitmap bitmap = null;
			// A local image is tried only when both imagePath and imageName are non-empty.
			if (!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(imageName)) {
				bitmap = loadLocalBitmap(imagePath, imageName);
			} 
			
			// The callback is registered before the switch, so even an unknown kind leaves it set
			// though nothing is shared.
			WechatShareManager.getInstance().setCallback(webView, callBackFunc);
			// Kind 0 shares the page without an image; kind 1 falls back to the Weixin icon and
			// kind 2 to the share icon when no local image loaded.
			switch (imageKind) {
			case 0:
				WechatShareManager.getInstance().setCallback(webView, callBackFunc);
				 WechatShareManager.getInstance().shareWebPage(url,title,"", 0, true, "");
				break;
			case 1:
				if (bitmap == null)
					bitmap = loadWeixinIcon();
				//=============朋友圈============
				WechatShareManager.getInstance().setCallback(webView, callBackFunc);
				WechatShareManager.getInstance().shareWebPageWithImage(url,title,"",bitmap, true, "");
				break;
			case 2:
				if (bitmap == null)
					bitmap = loadShareIcon();
				//=============朋友圈============
				WechatShareManager.getInstance().setCallback(webView, callBackFunc);
				WechatShareManager.getInstance().shareWebPageWithImage(url,title,"",bitmap, true, "");
				break;
			default:
				break;
			}
			
		}
			
	}
	
	
	public void tryShareWithReference(int shareChannel,String callBackFunction) {
		// The dialog and handler refer to each other: the handler is built around the dialog and
		// then set as its listener before the channel share starts.
		SharePacketDialog dialog = new SharePacketDialog(host.getActivity());
		PacketShareHandler handler = new PacketShareHandler(ShareReporter.getInstance(), dialog);
		dialog.setListener(handler);
		ShareResultListener listener = new ShareResultListener(this,callBackFunction);
		handler.shareWithChannel(shareChannel, listener);
	}
	
	public void tryShare(String shareSource, String callBackFunction) {
		// Same wiring as tryShareWithReference but with SharePacketDialogV2 and a share source
		// instead of a channel number.
		SharePacketDialogV2 dialog = new SharePacketDialogV2(host.getActivity());
		PacketShareHandler handler = new PacketShareHandler(ShareReporter.getInstance(), dialog);
		dialog.setListener(handler);
		
		PackageShareCallback mCallback = new PackageShareCallback(this,callBackFunction);
		handler.shareWithSource( shareSource, mCallback);
	}
	
	public void queryShareData(String sharePath,String callBackFunction) {
		// The query result is reported to callBackFunction through ShareProgressCallback.
		ShareReporter.getInstance().queryShareData(sharePath, new ShareProgressCallback(this,callBackFunction));
	}
	
	public void outputJsLog(String log) {
		DebugLog.logInfo("WebSearchJavascriptInterface",""+log);
	}
	
	/**
	 * 关闭当前 WebView
	 */
	public void closeWebView(){
		// Finishing the host Activity closes this WebView along with it.
		host.getActivity().finish();
	}


	/**
	 * 设置 SharedPreference
	 * @param type 支持 "boolean" / "integer" / "long" / "string"
	 */
	public void setKey(String key,String val, String type){
		// Unlike setPrefKey, integers use "integer", unknown types are ignored without logging,
		// and an unparsable number throws NumberFormatException back to the caller.
		if (type.equals("boolean")){
			PrefUtil.setKey(key, Boolean.valueOf(val).booleanValue());
		}else if (type.equals("integer")){
			PrefUtil.setKey(key, Integer.valueOf(val).intValue());
		}else if (type.equals("long")){
			PrefUtil.setKey(key, Long.valueOf(val).longValue());
		}else if (type.equals("string")){
			PrefUtil.setKey(key, val);
		}
	}
	
	public String getKey(String key, String defaultVal,	String valType){
		String valString = null;
		// Returns null for an unknown valType; a defaultVal that does not parse for integer or
		// long throws NumberFormatException.
		if (valType.equals("boolean")){
			valString = String.valueOf(PrefUtil.getKeyBoolean(key, Boolean.valueOf(defaultVal).booleanValue()));
		}else if (valType.equals("integer")){
			valString = String.valueOf(PrefUtil.getKeyInt(key, Integer.valueOf(defaultVal).intValue()));
		}else if (valType.equals("long")){
			valString = String.valueOf(PrefUtil.getKeyLong(key, Long.valueOf(defaultVal).longValue()));
		}else if (valType.equals("string")){
			valString = String.valueOf(PrefUtil.getKeyString(key, defaultVal));
		}
		
		return valString;
	}
	
	public String getSmsHistory(String returnType, String blockType,String maxCount) {
		JSONArray messagesArray;
		// blockType "-1" keeps every block type; the list comes back sorted newest first by
		// block_date.
		messagesArray = getBlockedSms(blockType);


		// "count" returns only the size; maxCount is then not parsed.
		if (returnType.equals(TYPE_RETURN_COUNT)) {
			return String.valueOf(messagesArray.length());
		} else {
			// A non-numeric maxCount throws NumberFormatException to the caller; -1 returns the
			// whole list.
			int count = Integer.valueOf(maxCount);
			if (count == -1)
				return messagesArray.toString();
			else {
				// 返回可能的最新，但不超过记录条数
				maxCount = count > messagesArray.length() ? String.valueOf(messagesArray.length()) : maxCount;
				// maxCount has been clipped to the list size, e.g. 10 records with "3" give the
				// first three and with "50" all ten.
				JSONArray jArray = new JSONArray();
				try {
					for (int i=0; i<  Integer.valueOf(maxCount); i++){
						jArray.put(messagesArray.getJSONObject(i));
					}
					return jArray.toString();
				} catch (JSONException e) {
					return null;
				}
			}
		}
		
	}
	
	public String getCallHistory(String returnType, String classification,String maxCount) {
		
		JSONArray jsonArray;


		// The classification filter is applied while building the list, so counts and slices below
		// already reflect it.
		jsonArray = getCallLogs(classification);

		if (returnType.equals(TYPE_RETURN_COUNT)) {
			return String.valueOf(jsonArray.length());
		} else {
			// Same slicing as getSmsHistory: -1 returns all, any other count is clipped to the
			// size and the leading records are returned.
			int count = Integer.valueOf(maxCount);
			if (count == -1)
				return jsonArray.toString();
			else {
				// 返回可能的最新，但不超过记录条数
				maxCount = count > jsonArray.length() ? String.valueOf(jsonArray.length()) : maxCount;
				JSONArray jArray = new JSONArray();
				try {
					for (int i=0; i<  Integer.valueOf(maxCount); i++){
						jArray.put(jsonArray.getJSONObject(i));
					}
					
					return jArray.toString();
				} catch (JSONException e) {
					return null;
				}
			}
		}
	}
	
	private JSONArray getCallLogs(String classification) {
		// Builds one JSON record per history row that passes the filter; on any failure the rows
		// built so far are returned.
		CallerHistoryStore store = CallerHistoryStore.getInstance();

		Cursor cursor = null;
		DateTextFormatter dateTextFormatter;
		JSONArray jsonArray = new JSONArray();
		
		try {
			cursor = store.queryHistory();
			// A null or empty cursor returns an empty array; the finally block still closes a
			// non-null cursor.
			if (cursor == null || cursor.getCount() == 0) {
				return jsonArray;
			}

			if (cursor.moveToFirst()) {
				do {
					// Columns are read by position: 1 is the returned number, 4 the name, 0 the
					// value passed to PhoneNumber for attr, 2 the time and 5 the classify key.
					String number = cursor.getString(1);
					String name = cursor.getString(4);
					String aliasedNumber = cursor.getString(0);
					long time = cursor.getLong(2);
					// DateTextFormatter splits the timestamp into separate time and date texts for
					// the record.
					dateTextFormatter = new DateTextFormatter(AppContext2.getContext(), time, 0);
					String timeString = dateTextFormatter.timeText;
					String dateString = dateTextFormatter.dateText;
					String classifyKey = cursor.getString(5);
					String classifyString = null;	
					
					PhoneNumber p = new PhoneNumber(aliasedNumber);
					String attr = p.getTypeAttr();
					
					// The label is the localized text of the first Classify other than OTHERS
					// whose key matches; with no match classify stays null, which leaves that key
					// out of the JSON.
					AbsCallerIdResult.Classify[] classifies = AbsCallerIdResult.Classify.values();
					for (AbsCallerIdResult.Classify classify : classifies) {
						if (classify != AbsCallerIdResult.Classify.OTHERS && classify.key.equals(classifyKey)) {
							classifyString = AppContext2.getContext().getString(classify.textId);
							break;
						}
					}
					
					// "all" keeps every row, otherwise the row's classify key must equal the
					// classification exactly.
					if (TYPE_CLASSIFY_ALL.equals(classification)
							|| classifyKey.equals(classification)) {
						JSONObject jResponse = new JSONObject();
						jResponse.put(CALLLOG_KEY_NUMBER, number);
						jResponse.put("name", name);
						jResponse.put("time", timeString);
						jResponse.put("date", dateString);
						jResponse.put("classify", classifyString);
						jResponse.put("attr", attr);
						
						jsonArray.put(jResponse);
					}

				} while (cursor.moveToNext());
			}
			return jsonArray;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return jsonArray;
		} catch (JSONException e) {
			e.printStackTrace();
			return jsonArray;
		} finally {
			// The cursor is closed even after an exception, and a failing close is only printed.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	private JSONArray getBlockedSms(String type) {
		// Positions in this projection fix the indexes read below: 1 body, 2 address, 3
		// block_date, 4 block_type.
		String[] projection = new String[] {
				"_id",
				"body",
				"address",
				"block_date",
				"block_type",
				"read"
				};
		Cursor smsCursor = null;
		String date;
		String time;
		JSONArray smsList = new JSONArray();
		
		// type must parse as an int before any query, otherwise NumberFormatException reaches the
		// caller.
		int blockType = Integer.valueOf(type);
		
		try {
			// Sorting by block_date DESC makes index 0 the newest record, which the slicing in
			// getSmsHistory relies on.
			smsCursor = BlockSmsDatabase.getInstance().query(projection, null, null, "block_date DESC");
			if (smsCursor != null && smsCursor.moveToFirst()) {
				do {
					JSONObject sms = new JSONObject();
					String body = smsCursor.getString(1);
					String address = smsCursor.getString(2);
					long dateInLong = smsCursor.getLong(3);
					DateTextFormatter formatter = new DateTextFormatter(AppContext2.getContext(), dateInLong, 0);
					date = formatter.dateText;
					time = formatter.timeText;
					
					int currentBlockType = smsCursor.getInt(4);
					// -1 keeps every record; any other value keeps only rows with that exact block
					// type.
					if( blockType == -1 || (blockType == currentBlockType)) {
					
						sms.put("address", address);
						sms.put("content", body);
						sms.put("time", time);
						sms.put("date", date);
						sms.put("blockType", currentBlockType);
						smsList.put(sms);
					}

				} while (smsCursor.moveToNext());
			}

		} catch (SQLiteException e) {
		} catch (JSONException e) {
		} finally {
			if (smsCursor != null)
				smsCursor.close();
		}
		// Query and JSON errors are swallowed, so the caller gets whatever was gathered, possibly
		// an empty array.
		return smsList;
	}
	
	public void selectAllAccounts() {
		
		ArrayList<String> selectedAccounts = new ArrayList<String>();		
		ArrayList<AccountInfo> accountInfoList;
		AccountInfo accountInfo = null;
		// Collects preference keys of every account whose type is neither the phone nor the SIM
		// account type.
		accountInfoList = AppContext2.getInstance().getAccountManager().listAccounts(false);
		
		for (int i = 0; i < accountInfoList.size(); ++i) {
			accountInfo = accountInfoList.get(i);
			if(!accountInfo.getAccountType().equals("dialer_account_type_phone") && !accountInfo.getAccountType().equals("dialer_sim_account_type")){
				String key = accountInfo.getKey();
				selectedAccounts.add(key);
			}

		}
		
		// getReadySim is tested bit by bit: bit 1 adds show_sim_contact and bit 2
		// show_sim2_contact, e.g. 3 adds both; show_phone_contact is always added.
		int readySimCard = DualSimManager.getInstance().getReadySim();
		if((readySimCard&1) > 0) {
			selectedAccounts.add("show_sim_contact");
		}
		if((readySimCard&2) > 0) {
			selectedAccounts.add("show_sim2_contact");
		}
		selectedAccounts.add("show_phone_contact");
		
		// Each collected key is set to true; null keys are skipped.
		for (String acc : selectedAccounts){
			if (acc != null)
				PrefUtil.setKey(acc, true);
		}
		
		//设置这个全部同步按钮是否按下去过的标识
		PrefUtil.setKey("all_accounts_is_selected", true);
		
		// The snapshot reload is scheduled only if one already exists, so no instance is created
		// here.
		if(ContactSnapshot.hasInstance()) {
			ContactSnapshot.getInstance().scheduleReloadTasks();
		}
		
		// After the toast the host Activity is finished, so the page closes itself.
		String tipsStr = host.getActivity().getResources().getString(R.string.calllog_select_all_accounts_done);
		ToastUtil.showMessage(host.getActivity(), tipsStr, Toast.LENGTH_SHORT);

		//关闭此页面
		host.getActivity().finish();
	}
	
	public void launchApp(String appName, String pgName) {
		Intent intent = new Intent();
		// pgName packs a class name and extras separated by "$", e.g. "com.x.Main$from$web$id$7"
		// starts com.x.Main with extras from=web and id=7.
		String[] sp = pgName.split("\\$");
		intent.setClassName(host.getActivity(), sp[0]);
		
		for( int i = 1; i < sp.length; i+=2 )	{
			intent.putExtra(sp[i], sp[i+1]);
		}
		try{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The intent starts only when IntentFactory.isStartableByPage accepts it; a missing
			// activity is printed and ignored.
			if (IntentFactory.isStartableByPage(host.getActivity(), intent)) host.getActivity().startActivity(intent);
		}catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	} 
	
	public void launchOutsideApp(String appName, String pgName) {
		try{
			// appName is used as the package and pgName as the class; the same page check gates
			// the start and a missing activity is silently ignored.
			Intent intent=new Intent();
			intent.setComponent(new ComponentName(appName, pgName));
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (IntentFactory.isStartableByPage(host.getActivity(), intent)) host.getActivity().startActivity(intent);
		}catch (ActivityNotFoundException e) {
		}
	}
	
	public void launchActivityWithAction(String action) {
		// Starts an implicit intent for the action with no check or catch, so a missing handler
		// throws to the caller.
		Intent intent = new Intent(action);
		host.getActivity().startActivity(intent);
	}
	
	public String getVersion() {
		return String.valueOf(TPApplication.getVersionCode());
	}

	public void record(String event){
		StatsLogger.record("path_market",event,"record");
	}
	
	public void recordUsage(String json) {
	    // Null or empty input records nothing; values keep their JSON types because get is used
	    // rather than getString.
	    if (json != null && json.length() != 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Iterator keys = jsonObject.keys();
                Map<String, Object> params = new HashMap<String, Object>();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    params.put(key, jsonObject.get(key));
                }
                StatsLogger.recordMap("path_market", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}
	
	public String getManufactor() {
		// Locale.US keeps the lowercasing independent of the device locale.
		return android.os.Build.MANUFACTURER.toLowerCase(Locale.US);
	}
	
	public String getModel() {
		return android.os.Build.MODEL;
	}
	
	public int getOSVersion(){
		return android.os.Build.VERSION.SDK_INT;
	}
	
	public String getOSName(){
		return DeviceUtil.getOSName();
	}
	
	public boolean isDualSim() {
		return  DualSimManager.getInstance().isDualSimPhone();
	}
	
	public void launchSettingDetail(String packageName){
		Intent localIntent = new Intent();
		localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		localIntent.setData(Uri.fromParts("package", packageName, null));
		host.getActivity().startActivity(localIntent);
	}
	
	public void performHomeClick() {
		Intent localIntent = new Intent("android.intent.action.MAIN");
		localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.addCategory("android.intent.category.HOME");
		host.getActivity().startActivity(localIntent);
	}
	
	/**
	 * The most recent DownloadAssist started by downloadFile; setDownloadFileShowName and
	 * recordData act on it and do nothing before the first download.
	 */
	private DownloadAssist fileDownloader;
	
	public void downloadFile(String packageId, String packageName, String url) {
		
		// An empty packageId is ignored; each accepted call replaces the previous assist.
		if (!TextUtils.isEmpty(packageId)) {
			fileDownloader = new DownloadAssist(host.getActivity());
			fileDownloader.startDownload(packageId, packageName, url, true);
		}
	}
	
	public void setDownloadFileShowName(String showName) {
		
		// The show name is applied only while ApkDownloadTask.isDownloading is set.
		if (ApkDownloadTask.isDownloading && fileDownloader != null) {
			fileDownloader.setShowName(showName);
		}
	}
	
	public void recordData(String msg) {
		
		if (fileDownloader != null) {
			fileDownloader.recordData(msg);
		}
	}
	
	public String getCityGroupInfo()
	{
		return AppContext2.getInstance().getCityManager().getCityGroupInfo();
	}
	
	public String getCurrentLocationInfo()
	{
		// Copies the cached location into JSON; a JSONException is printed and the partly filled
		// object is still returned.
		WebSearchLocateManager.LocationInfo2 info= WebSearchLocateManager.getInstance().getLocationInfo();
		JSONObject jsonObject=new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so a null city or addr is simply
			// absent from the result.
			jsonObject.put("city", info.city);
			jsonObject.put("addr",info.addr);
			jsonObject.put("latitude", info.latitude);
			jsonObject.put("longitude",info.longitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	//分享
	public void inviteFriends(){
		if (host.getActivity() != null){
			VoipShareHelper.shareWithDefault(host.getActivity(), "web");
		}
	}
	
	//邀请码信息
	public String getInviteCodeInfo(){
		// The code and its use count are joined with "_", e.g. "AB12_3"; with nothing stored the
		// result is "_0".
		String code = PrefUtil.getKeyString("voip_invite_code", "");
		long used_times1 = PrefUtil.getKeyLong("voip_invite_code_used_times", 0);
		return code + "_" + used_times1;
	}
	
	//分销
	public void toDistribute(String title, String url, String img){
		if (host.getActivity() != null){
			VoipTrafficShareHelper.showShareDialog(host.getActivity(), title, url, img, "web");
		}
	}
	
	//最小化
	public void popToRoot(){
		if (host.getActivity() != null){
			// Restarts the app's startup intent from the host Activity rather than finishing the
			// page.
			Intent intent = IntentFactory.getStartupIntent(host.getActivity());
			host.getActivity().startActivity(intent);
		}
	}
	
	public void showOff(){
		if (host.getActivity() != null){
			// The startup work is posted to the UI thread through StartupRunnable.
			host.getActivity().runOnUiThread(new StartupRunnable(this));
		}
	}
	
	//兑换流量
	public void exchangeTraffic(String traffic, String price){
		if (host.getActivity() != null){
			// Both strings must be plain integers; e.g. "1.5" throws NumberFormatException to the
			// caller.
			int t = Integer.parseInt(traffic);
			int p = Integer.parseInt(price);
			VoipC2cUtils.exchangeTraffic(host.getActivity(), t, p);
		}
	}
	
	//注册登陆
	public void showRegisterDialog(){
		if (host.getActivity() != null){
			Intent intent = new Intent(host.getActivity(), LoginDialogActivity.class);
			intent.putExtra("login_from", "marketing");
			host.getActivity().startActivity(intent);
		}
	}
	
	public void startC2CCenter(){
		if (host.getActivity() != null){
			Intent intent = new Intent(host.getActivity(), C2CCenter.class);
			host.getActivity().startActivity(intent);
		}
	}
	
	public void startNetworkSetting(){
		if (host.getActivity() != null){
			// The refresh flag is written before leaving for Wi-Fi settings so the page can be
			// refreshed after the user returns.
			PrefUtil.setKey("marketing_activities_web_refresh_flag", true);
			host.getActivity().startActivity(new Intent("android.settings.WIFI_SETTINGS"));
		}
	}
	
	public void voipFeedback(int flag){
		if (host.getActivity() != null){
			VoipC2cUtils.handleFeedbackState(host.getActivity(), flag);
		}
	}
	
	public String getChannelCode(){
		// A null host Activity yields an empty channel code instead of an exception.
		if (host.getActivity() == null){
			return "";
		}
		return ChannelUtil.getChannelCode(host.getActivity());
	}
	
	public void gotoVoipFAQ(){
		if (host.getActivity() != null){
			Intent it = new Intent(host.getActivity(), FAQActivity.class);
			// Title and URL both come from string resources, so the VoIP FAQ page is fixed.
			it.putExtra("title", host.getActivity().getString(R.string.feedback_faq_title));
			it.putExtra("url", host.getActivity().getString(R.string.faq_voip_link)); 
			host.getActivity().startActivity(it);
		}
	}
	
	public void gotoFAQ(String expand_id){
		if (TextUtils.isEmpty(expand_id)){
			
		}
		Intent it = new Intent(host.getActivity(), FAQActivity.class);
		it.putExtra("title", host.getActivity().getString(R.string.feedback_faq_title));
		// expand_id is appended as "?expand=<id>", e.g. "12" gives "<faq_link>?expand=12"; an
		// empty id still opens the page with an empty expand value.
		it.putExtra("url", host.getActivity().getString(R.string.faq_link) + "?expand=" + expand_id); 
		host.getActivity().startActivity(it);
	}
	
	public void asyncReportAnswerReward(String jsFunc){
		// The bonus request reports its result to jsFunc through BonusResultCallback.
		C2CSender.requestTaskBonus(20, -1, new BonusResultCallback(this, jsFunc));
	}
	
	/**
	 * 在浏览器页打开指定url
	 */
	public void forwardUrl(String url, String title, int style) {
		DebugLog.logDebug("forwardUrl", "style ="+style+"title="+title+"url="+url) ;
		Intent intent=new Intent(host.getActivity(), BrowserActivity.class);
		intent.putExtra("target_forward_url", url);
		intent.putExtra("target_forward_title", title);
		intent.putExtra("style", style);
		// NEW_TASK is added although the start comes from the host Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		host.getActivity().startActivity(intent);
	}
	
	
	
	
	////初始化

	public String init()
	{
		// Builds the page's startup payload from stored account, version and VoIP values; a
		// JSONException is logged and the partly filled object is returned.
		JSONObject paramObject = new JSONObject();
		try {
			paramObject.put( "token", getAuthToken() );
			paramObject.put("secret", PrefEssentialUtil.getKeyString("seattle_tp_secret", ""));
			paramObject.put("number", getLoginNumber());
			paramObject.put("platform", "android");
			paramObject.put("version", getVersion());
			paramObject.put("channel",getChannelCode());
			paramObject.put("jsAPIVersion", "1.0");
			
			long remainTime = PrefUtil.getKeyLong("voip_ctop_remain_time", 0);
			// Remaining seconds round up to whole minutes, e.g. 61 gives 2, 60 gives 1 and 0 gives
			// 0.
			int remainMinute = (int)Math.ceil( remainTime / 60.0 );
			paramObject.put("remainMinutes", remainMinute);
			
			// isInternationalRoaming is sent as the string "1" or "0", not as a JSON boolean.
			String isAbroad = GoAbroadAssist.getInstance().isAbroad() ? "1" : "0";
			paramObject.put("isInternationalRoaming", isAbroad);
			
			int register_time_interval = PrefUtil.getKeyInt("voip_register_time", 0);
			paramObject.put("registerTime", register_time_interval);
			
			long balance = PrefUtil.getKeyLong("voip_traffic_account_balance", 0);
			paramObject.put("flowBalance", balance );
	
		} catch (JSONException e) {
			DebugLog.logException(e);
		}
		
		return paramObject.toString();
	}


	/**
	 * 分享
	 * @param param
	 */
	public void share(String param)
	{
		DebugLog.logWarning(WebSearchJavascriptInterface.class, "share json %s",param);
		if( host.getActivity() != null )
		{
			try
			{
				// Keys are matched while iterating, so their order does not matter and unknown
				// keys are ignored; absent fields keep empty defaults and approaches stays null.
				JSONObject jsonObj = new JSONObject( param );
				Iterator<?> iter = jsonObj.keys();
				
				String[] approaches = null;
				int type = 0;
				String dlg_title = "";	//弹出选择面板的 title
				String title = "";
				String content = "";	//分享内容
				String url = "";			//分享的url
				String from = "";
				String img_url = "";
				String  share_dest = "";
				
				while( iter.hasNext() )
				{
					String key = (String)iter.next();
					if( "approaches".equals( key ) )
					{
						JSONArray ar =jsonObj.getJSONArray( key );
						// approaches is sized from the JSON array and filled in order, each
						// element cast to String.
						approaches = new String[ar.length()];
						for( int i=0; i<ar.length(); ++i )
						{
							approaches[i] = (String)ar.get( i );
						}
					}
					else if( "type".equals( key ) )
					{
						type = jsonObj.getInt( key );
					}
					else if( "dlg_title".equals( key ) )
					{
						dlg_title = jsonObj.getString( key );
					}
					else if( "title".equals( key ) )
					{
						title = jsonObj.getString( key );
					}
					else if( "content".equals( key ) )
					{
						content = jsonObj.getString( key );
					}
					else if( "url".equals( key ) )
					{
						url = jsonObj.getString( key );
					}
					else if( "from".equals( key ) )
					{
						from = jsonObj.getString( key );
					}
					else if( "img_url".equals( key ) )
					{
						img_url = jsonObj.getString( key );
					}
					else if("share_dest".equals(key)) {
						share_dest = jsonObj.getString( key );
					}
				}
				// The dialog is built and shown on the calling thread with a null final argument.
				ShareDialog dlg = new ShareDialog(  host.getActivity(), approaches, dlg_title, title, content, url, from, img_url,share_dest, null );
				dlg.show();
			}
			catch( JSONException e )
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @param takeOverPhone
	 * @param takeOverSms
	 * @param takeOverFirstLevel
	 * @param takeOverOtherLevels
	 */
	public void takeOverSys(boolean takeOverPhone, boolean takeOverSms, boolean takeOverFirstLevel, boolean takeOverOtherLevels)
	{
		// All four takeover flags are passed as given together with the host Activity.
		VoipC2cUtils.enableSystemDialerTakeover( host.getActivity(), takeOverPhone, takeOverSms, takeOverFirstLevel, takeOverOtherLevels );
	}
	
	/**
	 * 是否能 takeOverSys
	 */
	public boolean canTakeOver()
	{
		// true only from Honeycomb on and when BalloonLauncher does not exclude this manufacturer
		// and model.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !BalloonLauncher.isExcludedDevice( Build.MANUFACTURER, android.os.Build.MODEL );
	}
	
	/**
	 * 是否国际漫游
	 */
	public boolean isInternationalRoaming()
	{
		return GoAbroadAssist.getInstance().isAbroad();
	}
	
	public boolean isNewInstall()
	{
	    // Only install_type 1 counts as a new install; an unset key defaults to 0 and gives false.
	    int interval = PrefUtil.getKeyInt( "install_type", 0);
	    return interval == 1;
	}
	
	/**
	 * 领取任务奖励
	 * @param taskId		json，其中task_id为0时不做处理
	 */
	public void doTask(String taskId)
	{
		try
		{
			// task_id is required; a missing or non-int value logs the exception and does nothing.
			JSONObject jsonObj = new JSONObject( taskId );
			int id = jsonObj.getInt("task_id");
			
			// task_id 0 is ignored; any other id shows the bonus for that code.
			if( id != 0 )
				TaskAlertHelper.showBonusForCode( host.getActivity(), id );
		}
		catch( JSONException e )
		{
			DebugLog.logException( e );
		}
	}
	
	/**
	 * 记录道统计中去
	 * @param key
	 * @param value:  json
	 */
	public void dialerRecord(String key, String value) {
	    // Empty key or value returns at once; values keep their JSON types and an empty object
	    // records nothing.
	    if (TextUtils.isEmpty(key)||TextUtils.isEmpty(value)) {
            return;
        }
	    try {
            JSONObject jsonObject= new JSONObject(value);
            Iterator<?> iter = jsonObject.keys();
            Map<String, Object> params = new HashMap<String, Object>();
            while (iter.hasNext()) {
                String _key = (String)iter.next();
                params.put(_key, jsonObject.get(_key));
        }
            if (params.size()!=0) {
                StatsLogger.recordMap(key, params);
            }
	    }catch (JSONException e) {
            DebugLog.logException(e);
        }
	}
	
	/**
	 * 启动指定的 activity
	 * 不管成功与否，立即finish掉当前页面
	 */
	public void launchActivity(String 	packName, String 	className, String 	action,
								String[] 	category, int 		flag, 		String 	dataUri,
								String[] 	extraKey, String[] 	extraValue)
	{
		// Builds an explicit or implicit intent from whichever parts are supplied; with a null
		// host Activity nothing happens at all.
		if( host.getActivity() != null )
		{
			Intent i = new Intent();
			if( !TextUtils.isEmpty( action ) )
				i.setAction( action );
			
			if( !TextUtils.isEmpty( className ) )
			{
				// A class name without a package defaults to this app's package.
				if( TextUtils.isEmpty( packName ) )
					packName = host.getActivity().getPackageName();
				i.setClassName( packName, className );
			}
			
			if( category != null )
			{
				for( int id=0; id<category.length; ++id )
				{
					i.addCategory( category[id] );
				}
			}
			
			// flag -1 means add no flags.
			if( flag != -1 )
				i.addFlags( flag );
			
			if( !TextUtils.isEmpty( dataUri ) )
				i.setData( Uri.parse( dataUri ) );
			
			// Extras are added only when both arrays are non-null and equally long; otherwise
			// every extra is dropped.
			if( ( extraKey != null ) && ( extraValue != null ) && ( extraKey.length == extraValue.length ) )
			{
				for( int id=0; id<extraKey.length; ++id )
					i.putExtra( extraKey[id], extraValue[id] );
			}
			try {
				if( IntentFactory.isStartableByPage( host.getActivity(), i ) ) host.getActivity().startActivity( i );
			} 
            catch( ActivityNotFoundException e ){
				e.printStackTrace();
			}
			// The host Activity finishes whether the intent started, was rejected by
			// isStartableByPage or had no handler.
			host.getActivity().finish();
		}
	}
	
	/**
	 * 显示弹出框
	 * @param param json，可含 message、title、positive_only、positive_text、positive_cb、negative_text、negative_cb
	 */
	public void showDialog(String param)
	{
		try
		{
			// Unknown keys are ignored; a key whose value has the wrong type throws JSONException
			// and no dialog is shown.
			JSONObject jsonObj = new JSONObject( param );
			Iterator<?> iter = jsonObj.keys();
			
			String msg = "";
			// The title defaults to the voip_notification string and one-button mode defaults to
			// true when the JSON omits them.
			String title = host.getActivity().getString( R.string.voip_notification );
			boolean needOneButton = true;
			String buttonText1 = "";
			String buttonFunc1 = null;
			String buttonText2 = "";
			String buttonFunc2 = null;
			
			while( iter.hasNext() )
			{
				String  key= (String)iter.next();
				if( "message".equals( key ) )
				{
					msg = jsonObj.getString( key );
				}
				else if( "title".equals( key ) )
				{
					title = jsonObj.getString( key );
				}
				else if( "positive_only".equals( key ) )
				{
					needOneButton = jsonObj.getBoolean( key );
				}
				else if( "positive_text".equals( key ) )
				{
					buttonText1 = jsonObj.getString( key );
				}
				else if( "positive_cb".equals( key ) )
				{
					buttonFunc1 = jsonObj.getString( key );
				}
				else if( "negative_text".equals( key ) )
				{
					buttonText2 = jsonObj.getString( key );
				}
				else if( "negative_cb".equals( key ) )
				{
					buttonFunc2 = jsonObj.getString( key );
				}
			}
			
			showDialog( msg, title , needOneButton, buttonText1, buttonFunc1, buttonText2, buttonFunc2 );
		}
		catch( JSONException e )
		{
			DebugLog.logException( e );
		}
	}
	
    public void showDialog(String message, String title, boolean needOneButton, 
    		String buttonText1, String buttonFunc1, String buttonText2, String buttonFunc2)
    {
    	// needOneButton picks a one- or two-button ConfirmDialog; text and listeners are applied
    	// only when non-empty.
    	ConfirmDialog dlg = ConfirmDialog.create( host.getActivity(), needOneButton ? 1 : 2, title, message );
		if( !TextUtils.isEmpty( buttonText1 ) )
			dlg.setPositiveText( buttonText1 );
		
		if( !TextUtils.isEmpty( buttonFunc1 ) )
			dlg.setPositiveListener( new DialogConfirmListener( this, buttonFunc1, dlg ) );
		
		// Negative text and callback are applied only in two-button mode.
		if( !needOneButton )
		{
			if( !TextUtils.isEmpty( buttonText2 ) )
				dlg.setNegativeText( buttonText2 );
			
			if( !TextUtils.isEmpty( buttonFunc2 ) )
				dlg.setNegativeListener( new DialogDismissListener( this, buttonFunc2, dlg ) );
		}
		
		dlg.show();
    }
	
	
	public String getAccessToken(){
		return PrefEssentialUtil.getKeyString("seattle_tp_access_token", "");
	}
	
	
	/**
	 * 分享.
	 * 
	 * @param json
	 */
	public void share(String shareChanelStr,String json) {

		// A null host Activity returns before parsing.
		if (host.getActivity() == null) {
			return;
		}

		try {

			String title = "";
			String content = "";
			String url = "";
			String from = "";
			String imgUrl = "";
			boolean keep_org_url = false;
			String share_dest = "";
			JSONObject jsonObj = new JSONObject(json);
			Iterator<?> iter = jsonObj.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				// type is read only so that a non-integer value throws JSONException and aborts
				// the share; its value is not used.
				if ("type".equals(key)) {
					jsonObj.getInt(key);
				} else if ("title".equals(key)) {
					title = jsonObj.getString(key);
				} else if ("content".equals(key)) {
					content = jsonObj.getString(key);
				} else if ("url".equals(key)) {
					url = jsonObj.getString(key);
				} else if ("from".equals(key)) {
					from = jsonObj.getString(key);
				} else if ("img_url".equals(key)) {
					imgUrl = jsonObj.getString(key);
				} else if ("keep_org_url".equals(key)) {
					// The value goes through getString before Boolean.valueOf, so both true and
					// "true" give true.
					keep_org_url = Boolean.valueOf(jsonObj.getString(key));
				} else if ("share_dest".equals(key)) {
					share_dest = jsonObj.getString(key);
				}
			}
			// The channel string chooses the target and results go to the shared shareListener.
			ShareHelper shareHelper = new ShareHelper(host.getActivity(), title,
					content, url, imgUrl, from, share_dest);
			shareHelper.share(shareChanelStr, shareListener, keep_org_url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 下载并安装 apk
	 */
	public void downloadApp(String func2call, String jsonString){
		// Logs the calling thread's id and name at error level before parsing.
		DebugLog.logError("thread",String.format(Locale.US, "downloadApk call thread id:%d, name:%s",
				Thread.currentThread().getId(), Thread.currentThread().getName() ));
		
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			String url = jsonObject.getString("url");
			String packageName = jsonObject.getString("packageName");
			boolean autoInstall = false;
			String appName = "";

			// The JSON key downloadConfirm feeds autoInstall, autoInstall feeds
			// installAfterDownload and auto_open feeds autoStart; url and packageName are
			// required.
			if (jsonObject.has("downloadConfirm")) {
				autoInstall = jsonObject.getBoolean("downloadConfirm");
			}

			if (jsonObject.has("appName")) {
				appName = jsonObject.getString("appName");
			}

			boolean installAfterDownload = false;
			if (jsonObject.has("autoInstall")) {
				installAfterDownload = jsonObject.getBoolean("autoInstall");
			}

			int bonusType = 0;
			if(jsonObject.has("bonus_type")){
				bonusType = jsonObject.getInt("bonus_type");
			}
			
			boolean autoStart = false;
			if(jsonObject.has("auto_open")){
				autoStart = jsonObject.getBoolean("auto_open");
			}

			String defaultActivity = "";
			if( jsonObject.has( "defaultActivity" ) )
			{
			    defaultActivity = jsonObject.getString( "defaultActivity" );
			}
			
			String callback = "";
			if(jsonObject.has("callback")){
			    callback = jsonObject.getString("callback");
			}

			// An installed package other than this dialer is launched at defaultActivity instead
			// of downloaded.
			if (!PACKAGE_NAME_SMART_DIALER.equals(packageName)  && PackageUtil.isPackageInstalled(packageName)) {
					PackageUtil.launchPackage(packageName,defaultActivity);
			}else{
				String dialogTitle = host.getActivity().getString(R.string.app_download_award_dialog_title);
				String dialogContent = host.getActivity().getString(R.string.app_download_award_dialog_content_no_network);
				DownloadInstallCallback downloadCallback = new DownloadInstallCallback(this,callback);
				
				// No network shows an error toast; Wi-Fi downloads at once; any other network
				// first shows a confirmation dialog with the same arguments.
				if(!NetworkUtil.isNetworkAvailable()){
					ToastUtil.showMessageRes(host.getActivity(), R.string.websearch_network_error, Toast.LENGTH_LONG);
				}
				else if(NetworkUtil.isWifi())
				{
					// DownloadManager is initialised with the application context here, unlike
					// downloadApk.
					if (!DownloadManager.isInitialized()) {
						DownloadManager.init(AppContext2.getContext());
					}
					
					DownloadManager.getInstance().downloadWebViewApk(func2call, url, autoInstall, 
							appName, installAfterDownload, bonusType, packageName, defaultActivity, autoStart,true,downloadCallback);
				}else
				{
					DialogUtils.showDownloadDialog(dialogTitle, dialogContent, host.getActivity(),
							func2call, url, autoInstall, appName,
							 installAfterDownload, bonusType, packageName,defaultActivity,autoStart,false,downloadCallback);
				}
			}

			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	
	public void copyToClipboard( String text )
	{
		// Uses the android.content ClipboardManager text API, so only plain text is stored.
		ClipboardManager clipboard = (ClipboardManager)host.getActivity().getSystemService( Context.CLIPBOARD_SERVICE);
		clipboard.setText( text );
	}
	
	public String getPasteContent()
	{
		ClipboardManager clipboard = (ClipboardManager)host.getActivity().getSystemService( Context.CLIPBOARD_SERVICE);
		CharSequence clip = clipboard.getText();
		// An empty clipboard returns "" instead of null.
		return clip == null ? "" : clip.toString();
	}
	
	/*"android":{
		"package":包名,
		"class":Activity名,
		"params":[{
			"key":"提供给广告页的数据",
			"value":"提供给广告页的数据"
		}]
	}*/
	public void startActivity(String param)
	{
		// Input that is empty, unparsable or without an "android" object starts nothing.
		JSONObject json=null;
		
		if(!TextUtils.isEmpty(param))
		{
			try 
			{
				json = new JSONObject(param);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			if(json!=null)
			{
				JSONObject android=json.optJSONObject("android");
				if(android!=null)
				{
					Intent intent=new Intent();
					String packageName=android.optString("package");
					String className=android.optString("class");
					// The class name is appended to the package name, so "class" must be the
					// remainder, e.g. package "com.x" and class ".Main" give com.x.Main.
					intent.setComponent(new ComponentName(packageName, packageName + className));
					JSONArray params=android.optJSONArray("params");
					if(params!=null)
					{
						for(int i=0;i<params.length();i++)
						{
							JSONObject param_object=params.optJSONObject(i);
							if(param_object!=null)
							{
								String key=param_object.optString("key");
								String value=param_object.optString("value");
								// Parameters are string extras, and a pair with an empty key or
								// value is skipped.
								if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
								{
									intent.putExtra(key, value);
								}
							}
						}
					}
					// NEW_TASK is needed because the start uses the application context, not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if(IntentFactory.isStartableByPage(AppContext2.getContext(), intent))
						AppContext2.getContext().startActivity(intent);
				}
			}
		}
	}
	
	public void startActivity(String 	packageName, String className, String 	action,
			String[] 	category, int 		flag, 		String 	dataUri,
			String[] 	extras)
	{
		if( host.getActivity() != null )
		{
			// Builds the intent the same way as launchActivity, but the host Activity is not
			// finished afterwards.
			Intent i = new Intent();
			if( !TextUtils.isEmpty( action ) )
				i.setAction( action );
			
			if( !TextUtils.isEmpty( className) )
			{
				if( TextUtils.isEmpty( packageName ) )
					packageName = host.getActivity().getPackageName();
				i.setClassName( packageName, className );
			}
			
			if( category != null )
			{
				for( int id=0; id<category.length; ++id )
				{
					i.addCategory( category[id] );
				}
			}
			
			if( flag != -1 )
				i.addFlags( flag );
			
			if( !TextUtils.isEmpty( dataUri ) )
				i.setData( Uri.parse( dataUri ) );
			
			if( extras!= null && extras.length>0)
			{
				for( int pos=0; pos<extras.length; ++pos )
				{
					String extra = extras[pos];
					if(!TextUtils.isEmpty(extra))
					{
						try
						{
							// Each extras entry is a JSON object with extraName, extraValue and
							// extraType; a malformed entry is logged and skipped without affecting
							// the others.
							JSONObject json = new JSONObject(extra);
							String extraName = json.getString("extraName");
							String extraValue = json.getString("extraValue");
							String extraType = json.getString("extraType");
							// An entry with any empty field is skipped.
							if(TextUtils.isEmpty(extraName) || TextUtils.isEmpty(extraValue) || TextUtils.isEmpty(extraType))
								continue;
							
							// Integer, Boolean, Long and Float are converted from the value text;
							// any other type is put as a string, and a value that does not parse
							// is logged and skipped.
							if(extraType.equals("Integer"))
							{
								i.putExtra(extraName, Integer.valueOf(extraValue));
							}
							else if(extraType.equals("Boolean"))
							{
								i.putExtra(extraName, Boolean.valueOf(extraValue));
							}
							else if(extraType.equals("Long"))
							{
								i.putExtra(extraName, Long.valueOf(extraValue));
							}
							else if(extraType.equals("Float"))
							{
								i.putExtra(extraName, Float.valueOf(extraValue));
							}
							else
							{
								i.putExtra(extraName, extraValue);
							}
						}
						catch(Exception e)
						{
							DebugLog.logException(e);
						}
					}
				}
			}
			
			// The assembled intent starts only when the page check allows it; a missing activity
			// is printed.
			try {
				if( IntentFactory.isStartableByPage( host.getActivity(), i ) ) host.getActivity().startActivity( i );
			} 
            catch( ActivityNotFoundException e ){
				e.printStackTrace();
			}
		}
	}
	
	
	
	public static boolean isPackageInstalled(String packageName) {
		// Static so it can be called without a host; it delegates to PackageUtil.
		return PackageUtil.isPackageInstalled(packageName);
	}
	
	public void go(int page)
	{
		// 0 calls goToPageWithRefresh with refresh true; -1 sets back-with-refresh and then goes
		// back through backPage; any other value navigates without refresh.
		if (page == 0){
			host.goToPageWithRefresh(page, true);
		}else if (page == -1){
			backWithRefresh(true);
			backPage();
		}else{
			host.goToPageWithRefresh(page, false);
		}
	}
	
	public void verifyInvitationCode(String invite_code){
		if (host.getActivity() != null){
			VoipOverseaUtil.verifyInvitationCode(host.getActivity(), invite_code);
		}
	}
	
	public String getCopiedText(){
		if (host.getActivity() == null){
			return "";
		}
		return VoipOverseaUtil.getClipboardText(host.getActivity());
	}
	
	public void launchOverseaMainPage(){
		if (host.getActivity() != null){
			VoipOverseaUtil.startOverseaEntry(host.getActivity());
		}
	}
	
	/** 下载并安装 apk 的服务 jsapi
	 * 参数
	 * @param downloadUrl apk 下载地址
	 * @param appName 应用名称
	 * @param packageName 包名
	 * @param defaultActivity 安装完成后启动的页面 
	 * @param autoInstall 非wifi网络下为true时先弹出确认框
	 * @param jsonString 服务调用结束后的json数据
	 */
	public void downloadApkFromTask(String downloadUrl,String appName,
			String packageName, String defaultActivity, boolean autoInstall,
			String jsonString){
		// Returns at once without a host Activity; an installed package other than this dialer is
		// launched at defaultActivity.
		if (host.getActivity() == null) {
			return;
		}

		if (!PACKAGE_NAME_SMART_DIALER.equals(packageName)
				&& PackageUtil.isPackageInstalled(packageName)) {

			PackageUtil.launchPackage(packageName,defaultActivity);
		} else {
			JSONObject enterprise_json = null;
			
			try {
				// jsonString must be valid JSON or nothing is downloaded; the parsed object is
				// handed to the downloader or dialog.
				enterprise_json = new JSONObject(jsonString);

				String dialogTitle = host.getActivity().getString(
						R.string.app_download_award_dialog_title);
				String dialogContent = host.getActivity().getString(
						R.string.app_download_award_dialog_content_no_network);

				DownloadInstallCallback downloadCallback = null;
				// No network shows a toast; Wi-Fi, or autoInstall false on any network, downloads
				// at once; only a non-Wi-Fi network with autoInstall true shows the confirmation
				// dialog first.
				if(!NetworkUtil.isNetworkAvailable()){
					ToastUtil.showMessageRes(host.getActivity(), R.string.websearch_network_error,
							Toast.LENGTH_LONG);
				}
				else if (NetworkUtil.isWifi()|| !autoInstall) {

					if (!DownloadManager.isInitialized()) {
						DownloadManager.init(AppContext2.getContext());
					}
					
					// packageName is passed both as the first argument and as the package, with
					// fixed false, 0 and true options.
					DownloadManager.getInstance().downloadWebViewApk(
							packageName, downloadUrl, false, appName,
							false, 0, packageName, defaultActivity,
							true, true, downloadCallback, enterprise_json);

				} else {
					DialogUtils.showTaskDownloadDialog(dialogTitle,
							dialogContent, host.getActivity(),
							packageName, downloadUrl, false, appName,false,0, packageName,defaultActivity,true,false,
							downloadCallback, enterprise_json);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void createShortCut(String param){
		// Needs a shortcut_name, an "android" object and either shortcut_path or a positive
		// shortcut_res; otherwise it returns without creating anything.
		if(TextUtils.isEmpty(param))
			return;
		JSONObject json = null;
		try {
			json = new JSONObject(param);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(json == null)
			return;
		String shortcutName = json.optString("shortcut_name");
		String iconPath = json.optString("shortcut_path");
		int iconResid = json.optInt("shortcut_res", 0);
		JSONObject android=json.optJSONObject("android");
		if(android==null || TextUtils.isEmpty(shortcutName) || (TextUtils.isEmpty(iconPath) && iconResid <= 0))
			return;
		
		Class<?> targetClass = null;
		try {
			String packageName=android.optString("package");
			String className=android.optString("class");
			// The target class is loaded by the joined name, as in startActivity(String); an
			// unknown class aborts.
			targetClass = Class.forName(packageName + className);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		
		Intent i = new Intent();
		// The intent targets the loaded class through context, so this method works with either
		// constructor.
		i.setClass(context, targetClass);
		JSONArray params=android.optJSONArray("params");
		if(params!=null)
		{
			for(int index = 0; index < params.length(); ++index)
			{
				JSONObject param_object = params.optJSONObject(index);
				if(param_object != null)
				{
					String key = param_object.optString("key");
					String type = param_object.optString("type");
					// "bool" extras are booleans, "int" values are stored as long and "float"
					// values as double; any other type is a string, added only when key and value
					// are non-empty.
					if("bool".equals(type))
					{
						boolean value = param_object.optBoolean("value", false);
						i.putExtra(key, Boolean.valueOf(value));
					}
					else if("int".equals(type))
					{
						long value = param_object.optLong("value");
						i.putExtra(key, value);
					}
					else if("float".equals(type))
					{
						double value = param_object.optDouble("value");
						i.putExtra(key, value);
					}
					else
					{
						String value = param_object.optString("value");
						if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
							i.putExtra(key, value);
					}
				}
			}
		}
		ShortcutUtil.ShortcutInfo info = new ShortcutUtil.ShortcutInfo();
		// A path wins over a resource id; the path is mapped into the banner cache location first.
		if(!TextUtils.isEmpty(iconPath))
		{
			info.iconPath = BannerCache.getInstance().getCachePath(iconPath);
			info.name = shortcutName;
			File f = new File(info.iconPath);
			// A missing cached icon is fetched by ExecuteThenLaunchTask before the shortcut is
			// added; an existing one adds it at once.
			if(!f.exists())
			{
				//文件不存在，下载
				ExecuteThenLaunchTask task = new ExecuteThenLaunchTask(this, iconPath, info, targetClass, i);
				task.execute();
			}
			else
			{
				ShortcutUtil.addShortcut(context, targetClass, i, info);
			}
		}
		else if(iconResid > 0)
		{
			info.iconResId = iconResid;
			info.name = shortcutName;
			ShortcutUtil.addShortcut(context, targetClass, i, info);
		}
	}
	
	public String getAppState(String packageName) {
		boolean isInstalled;
		try {
			// INSTALLED when the package is present; otherwise a non-empty value stored under the
			// package name in SearchLocalStorage is returned as the state.
			isInstalled = isInstalled(packageName, null);
			if (isInstalled) {
				return "INSTALLED";
			} else {
				// Falls through to READY when no state is stored, and also after any exception.
				if (SearchLocalStorage.getStorage().get(packageName) != null
						&& SearchLocalStorage.getStorage().get(packageName)
								.length() > 0) {
					return SearchLocalStorage.getStorage().get(packageName);
				}
			
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "READY";
	}
	
	public void downloadAppFromFind(String packageName, String appName,
			String url) {
		// An installed package other than this dialer is launched instead of downloaded.
		if (PACKAGE_NAME_SMART_DIALER.equals(packageName)
				|| !PackageUtil.isPackageInstalled(packageName)) {
			File file = null;
			file = AppContext2.getContext().getFilesDir(); // where the download keeps it

			file = new File(file, packageName);
			// The apk is expected at filesDir/<pkg>/<pkg>.apk, e.g. filesDir/com.x/com.x.apk.
			final File outputFile = new File(file, packageName + ".apk");

			// 如果文件存在就直接进行安装
			if (outputFile.exists() && AppDownloadManager.getInstance().isFinished(packageName)) {
				// The existing apk is opened for install only when AppDownloadManager also reports
				// the download as finished.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(
						Uri.parse("file://" + outputFile.getPath()),
						"application/vnd.android.package-archive");

				host.getActivity().startActivity(intent);
			} else {
				String dialogTitle = host.getActivity().getString(
						R.string.app_download_award_dialog_title);
				String dialogContent = host.getActivity().getString(
						R.string.app_download_award_dialog_content_no_network);

				// No network shows a toast, Wi-Fi starts TouchLifeRegisterRunnable on a new
				// thread, and other networks show the find download dialog first.
				if (!NetworkUtil.isNetworkAvailable()) {
					ToastUtil.showMessageRes(host.getActivity(),
							R.string.websearch_network_error, Toast.LENGTH_LONG);
				} else if (NetworkUtil.isWifi()) {
					new Thread (new TouchLifeRegisterRunnable(this,packageName,url,appName)).start();
				} else {
					DialogUtils.showFindDownloadDialog(dialogTitle, dialogContent,
							host.getActivity(), appName, packageName, url);
				}
			}
		} else {
			PackageUtil.launchPackage(packageName, null);
		}
	}
	
	public void pauseDownloadApp(String packageName) {
		// Sets state 3 on the package's downloader; with no downloader for the package nothing
		// changes.
		AppDownloader appdownloader = AppDownloadManager.getInstance().getDownload(packageName);
		if(appdownloader != null) {
			appdownloader.state = 3;
		}
	}
	
	private boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}

		return false;

	}
	
	
	public String getLastCallAndNumber(){
		// The stored duration is returned under the key "time" next to the last called number.
		int id = PrefUtil.getKeyInt("voip_last_call_duration", 0);
		String number = PrefUtil.getKeyString("voip_last_call_number", "");
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("number", number);
			jsonObject.put("time", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 获取某个号码一定时间之后的通话记录
	 * @param param  json字符串
	 * 	{"number":"", "ts_start":"1000", "max_count":50}
	 * @param jsFunc  回调方法名称
	 */
	public void getCallLogByNumber(String param, final String jsFunc){
		String number = "";
		// ts_start stays -1 when absent, which the check below rejects; max_count defaults to 0.
		long ts_start = -1;
		int max_count = 0;
		
		try {
			JSONObject jsonParam = new JSONObject(param);
			Iterator<?> iterK = jsonParam.keys();
			
			while( iterK.hasNext() ){
				String key = (String)iterK.next();
				
				if (CALLLOG_KEY_NUMBER.equals(key)){
					number = jsonParam.getString(key);
				}else if (CALLLOG_KEY_TS_START.equals(key)){
					ts_start = jsonParam.getLong(key);
				}else if (CALLLOG_KEY_MAX_COUNT.equals(key)){
					max_count = jsonParam.getInt(key);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		// An empty number or a missing or negative ts_start returns without querying or calling
		// back.
		if (TextUtils.isEmpty(number) || ts_start < 0)
			return;
		
		PhoneNumber phoneNum = new PhoneNumber(number);
		// The number is converted to international form before the query.
		String intePhoneNum = phoneNum.getInternational();

		// The query runs asynchronously; CallLogQueryCallback receives ts_start, max_count and
		// jsFunc.
		AppContext2.getInstance().getCallLogManager().queryCalllogByNumberAsync(0L, intePhoneNum, new CallLogQueryCallback(this,ts_start,max_count,jsFunc));
	}
	
	public void shareWechatByImageUrl(String param){
		String imageUrl = "";
		// if_timeline true picks the "timeline" channel, otherwise "wechat"; from becomes the URL
		// mark and a JSON error aborts.
		boolean timeLine = false;
		String urlMark = "";
		
		try {
			JSONObject jsonParam = new JSONObject(param);
			Iterator<?> iterK = jsonParam.keys();
			
			while( iterK.hasNext() ){
				String key = (String)iterK.next();
				
				if ("image_url".equals(key)){
					imageUrl = jsonParam.getString(key);
				}else if ("if_timeline".equals(key)){
					timeLine = jsonParam.getBoolean(key);
				}else if ("from".equals(key)){
					urlMark = jsonParam.getString(key);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		// Only the image URL carries content; title, text and link are empty, and the shared
		// shareListener receives the result.
		new ShareHelper( host.getActivity(), "", "", "", imageUrl, urlMark, "").share(timeLine ? "timeline" : "wechat", shareListener, true);
	}
	
	

    public boolean isKeyguardSecure() {
        boolean locked = false;
        try{
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // false before Jelly Bean, where KeyguardManager.isKeyguardSecure does not exist, and
            // on any exception.
            locked = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? km.isKeyguardSecure() : false;
        }catch (Exception e){
        }
        return locked;
    }


    public boolean goToKeyguardSetting() {
        boolean result = true;
        try {
            // Tries settings screens in order: ChooseLockGeneric; on MIUI, MiuiSettings then
            // MainSettings; finally SettingsTab. Each intent carries the action "/" but the
            // explicit component picks the target.
            Intent intent = new Intent("/");
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric"));
            host.getActivity().startActivity(intent);
            return result;
        } catch (Exception e) {
            // The MIUI attempts run only on MIUI devices; when both fail, control continues to the
            // SettingsTab attempt.
            if (DeviceUtil.isMiui()) {
                try {
                    Intent intent = new Intent("/");
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.MiuiSettings"));
                    host.getActivity().startActivity(intent);
                    return result;
                } catch (Exception e1) {
                    DebugLog.logInfo("error", "error");
                    try {
                        Intent intent = new Intent("/");
                        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.MainSettings"));
                        host.getActivity().startActivity(intent);
                        return result;
                    } catch (Exception e2) {
                    }
                }
            }

            // The last resort; if it also fails, result becomes false, the only path that returns
            // false.
            try {
                Intent intent = new Intent("/");
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.SettingsTab"));
                host.getActivity().startActivity(intent);
            } catch (Exception e1) {
                result = false;
            }
        }

        return result;
    }
    
    public boolean goToKeyguardSettingByName(String param) {
        boolean result = false;
        try {
        	String packageName, className;

			// pkg_name and activity_name are required; any failure, from parsing to starting,
			// returns false.
			JSONObject json = new JSONObject(param);
			packageName = json.getString("pkg_name");
			className = json.getString("activity_name");
			
            Intent intent = new Intent("/");
            intent.setComponent(new ComponentName(packageName, className));
            host.getActivity().startActivity(intent);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }
    
	public void setOpenScreenLock(boolean isOpenScreenLock) {
		PrefUtil.setKey("open_screen_lock" , isOpenScreenLock);
	}
	
	public boolean getIsOpenScreenLock() {
		return PrefUtil.getKeyBoolean("open_screen_lock", false);
	}
	
	public boolean canX5SupportPasteFunc()
	{
		return true;
	}
	
	public boolean openNormalPhoneAd() {
		// A stored 1 forces true and any other non-zero value false; only 0 defers to the
		// FeatureConfig normal_phone_ad value being "show_ad".
		int show_ad = PrefUtil.getNormalPhoneAdValue();

		if (show_ad == 1) {
			return true;
		} else if (show_ad == 2) {
			return false;
		} else if (show_ad != 0) {
			return false;
		}

		final String control = FeatureConfig.getInstance().getValue(
				"normal_phone_ad");
		if (control.equals("show_ad")) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setNormalPhoneAD(boolean isShow) {
		if (isShow) {
			// Stores 1 to show and 2 to hide, then records the matching action in an A/B event.
			PrefUtil.setKey("open_normal_phone_outgoing_ad_1", 1);
		} else {
			PrefUtil.setKey("open_normal_phone_outgoing_ad_1", 2);
		}
        if (isShow)
            AbTestManager.getInstance().recordEvent("path_normal_phone_ad_red_packet", buildActionMap("open_show_normal_phone_ad"));
        else
            AbTestManager.getInstance().recordEvent("path_normal_phone_ad_red_packet", buildActionMap("close_show_normal_phone_ad"));
	}
    private HashMap<String, Object> buildActionMap(String action) {
        try {
            // Wraps one action name in the map recordEvent expects; the catch returns an empty
            // map.
            final HashMap<String, Object> actionMap = new HashMap<String, Object>();
            actionMap.put("action", action);
            return actionMap;
        } catch (Exception e) {
        }
        return new HashMap<String, Object>();
    }
	
	public void sendInvite( String invite_code, String jsFunc ){
		// The code is upper-cased before the status request, e.g. "ab12x" is sent as "AB12X"; the
		// result reaches jsFunc through IntResultCallback.
		C2CSender.requestCodeStatus(invite_code.toUpperCase(), new IntResultCallback( this, jsFunc ));
	}
	
	public void launchShare(final String content)
	{
		// Uses context only, so it works with either constructor.
		ShareHelper.shareContent(context,content);
	}
	
	public void changeToFeedsTop() {
		// Posted to the WebView, so this needs the host constructor and runs on the WebView's
		// thread.
		webView.post(new FeedsTopRunnable(this));
	}
}
