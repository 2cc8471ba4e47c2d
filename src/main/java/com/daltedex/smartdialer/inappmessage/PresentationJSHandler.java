/*
 * Gives a hosted web page native operations through this JavascriptHandler subclass: reading and
 * writing preferences, reporting device and account facts, returning call and blocked-SMS history
 * as JSON, and starting downloads, shares, dialogs and activities. Most entry points take a JSON
 * string from the page and parse it with org.json; a JSONException is usually printed or logged
 * and the call then does nothing or returns partial data. State shared across calls is the hosting
 * activity, the base class's mContext, the latest DownloadAssist (which setDownloadFileShowName
 * and recordData reach) and one share callback reused by every ShareHelper share. The generic
 * launchers build an Intent and start it only when IntentFactory.isStartableByPage accepts it.
 */
package com.daltedex.smartdialer.inappmessage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.daltedex.nativejsapis.JavascriptHandler;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.abroad.GoAbroadAssist;
import com.daltedex.smartdialer.editperson.AccountInfo;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.feedback.FAQActivity;
import com.daltedex.smartdialer.listener.BalloonLauncher;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.provider.BlockSmsDatabase;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.permission.ColorOsPermissionGuideStrategy;
import com.daltedex.smartdialer.permission.OppoMaskPermissionGuideStrategy;
import com.daltedex.smartdialer.permission.OppoPermissionGuideStrategy;
import com.daltedex.smartdialer.sns.ShareUtil;
import com.daltedex.smartdialer.share.ShareHelper;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.EdenUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.DownloadAssist;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.ShareDialog;
import com.daltedex.smartdialer.voip.VoipOverseaUtil;
import com.daltedex.smartdialer.voip.VoipShareHelper;
import com.daltedex.smartdialer.voip.VoipTrafficShareHelper;
import com.daltedex.smartdialer.voip.c2c.C2CCenter;
import com.daltedex.smartdialer.voip.c2c.C2CSender;
import com.daltedex.smartdialer.voip.c2c.TaskAlertHelper;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;
import com.daltedex.smartdialer.wechat.WeChatShare;
import com.daltedex.smartdialer.wechat.WeChatUtils;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.yellowpage.CallerIdWindowHelper;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerHistoryStore;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresentationJSHandler extends JavascriptHandler {
	/**
	 * Tag attached to every WeChat image and webpage share made by shareMessage.
	 */
	public static final String INAPP_MARKET_WEBPAGE_SHARE_TAG = "inapp_market_webpage_share";
	public static final int JS_EVENT_VOIPGUIDE = 0;
	public static final String JS_HANDLER_NAME = "DialerJavaScriptHandler";
	/**
	 * These four strings are the only type names setKey and getKey act on; with any other type
	 * setKey writes nothing and getKey returns null.
	 */
	private static final String PREF_TYPE_BOOLEAN = "boolean";
	private static final String PREF_TYPE_INTEGER = "integer";
	private static final String PREF_TYPE_LONG = "long";
	private static final String PREF_TYPE_STRING = "string";
	public static final String SHARE_PARAM_TITLE = "title";
	public static final String SHARE_TYPE_CAPTURE = "capture";
	public static final String SHARE_TYPE_WEIBO_2 = "weibo";
	private static final int TYPE_ACTION = 0;
	private static final int TYPE_ACTIVITY_NAME = 1;
	/**
	 * Filter value that makes handleCallLogData keep every row whatever its classification key.
	 */
	public static final String TYPE_CLASSIFY_ALL = "all";
	private static final int TYPE_CLASS_NAME = 2;
	private static final int TYPE_PKG_CLASS_NAME = 3;
	/**
	 * The return_type that makes getSmsHistory and getCallHistory return only a row count; any
	 * other value returns the rows themselves.
	 */
	public static final String TYPE_RETURN_COUNT = "count";
	public static final String TYPE_RETURN_MESSAGE = "message";
	/** The page's web view, for this package's callbacks; the base class keeps its own protected. */
	final WebView mWebview;
	/**
	 * Hosting activity, used for dialogs, page capture, starting activities and finish(); many
	 * methods do nothing when it is null.
	 */
	Activity mActivity;
	/**
	 * Passed through unchanged to the Weibo and caller-info share helpers.
	 */
	private boolean mIsMainProcess;
	/**
	 * Null until the first downloadFile call with a non-empty URL, and replaced by each later one,
	 * so follow-up calls only ever reach the newest download.
	 */
	private DownloadAssist downassist;

	/**
	 * One listener built around this handler and passed to every ShareHelper.share call in this
	 * class.
	 */
	private com.daltedex.smartdialer.share.ShareCallback callbackFromWeb = new ShareEventListener(this);
	
	
	/**
	 * The web view goes both to the base class and to mWebview, so this package can reach it.
	 */
	public PresentationJSHandler(Activity activity, WebView webview, boolean isMainProcess){
		super(activity, webview);
		mWebview = webview;
		mActivity = activity;		
		mIsMainProcess = isMainProcess;
	}
	
	/**
	 * Returns the text between "auth_token=" and the first ';' of the stored cookie, or "" when
	 * the cookie lacks that key. Example: setAuthToken("abc") stores "auth_token=abc; Path=/", so
	 * i = 0 + 11 = 11, j = 14 and the result is "abc".
	 */
	@Override
	public String getAuthToken() {
		String cookie = PrefEssentialUtil.getKeyString(
				"seattle_tp_cookie", "");
		
		if (cookie == null) {
			return "";
		}
		
		int i = cookie.indexOf("auth_token=");
		if (i < 0) {
			return "";
		} else {
			i = i + "auth_token=".length();
		}
		
		// With no ';' at all the token runs to the end of the cookie.
		int j = cookie.indexOf(";");
		if (j < 0) {
			j = cookie.length();
		}
		
		return cookie.substring(i, j);

	}

	@Override
	public void setAuthToken(String authToken) {
		String cookie = "";
		if (!TextUtils.isEmpty(authToken)) {
			cookie = String.format("auth_token=%s; Path=/", authToken);
			PrefEssentialUtil.setKey("seattle_tp_cookie", cookie);			
			DebugLog.logVerbose(PresentationJSHandler.class, "settoken %s", "<redacted>");
			// Runs only after the new cookie has been written.
			EdenUtil.refreshEdenCookie();
		}
	}
	
	@Override
	public String getPhoneNumber(){
		return PrefEssentialUtil.getKeyString(
				"touchpal_phonenumber_account", "");
	}
	
	/**
	 * jstr must hold "url" and "packageName"; if either is missing getString throws and the whole
	 * call ends in the catch. Optional keys default to false, "", 0, false and "". The separate
	 * url argument goes to the download manager as its first argument, apart from the JSON "url".
	 */
	public void downloadApp(final String url, String jstr){
		DebugLog.logError("thread", String.format(Locale.US, "downloadApk call thread id:%d, name:%s", Thread.currentThread().getId(),Thread.currentThread().getName()));
		try {
			final JSONObject jo = new JSONObject(jstr);
			String downloadUrl = jo.getString("url");
			String pkgName = jo.getString("packageName");
			boolean confirm = false;
			if (jo.has("downloadConfirm")) {
				confirm = jo.getBoolean("downloadConfirm");
			}
			String appName = "";
			if (jo.has("appName")) {
				appName = jo.getString("appName");
			}
			boolean autoInstall = false;
			if (jo.has("autoInstall")) {
				autoInstall = jo.getBoolean("autoInstall");
			}
			int bonusType = 0;
			if (jo.has("bonus_type")) {
				bonusType = jo.getInt("bonus_type");
			}
			boolean autoOpen = false;
			if(jo.has("auto_open")){
				autoOpen = jo.getBoolean("auto_open");
			}
			String defaultActivity = "";
			if(jo.has("defaultActivity")){
				defaultActivity = jo.getString("defaultActivity");
			}
			
			// Another app that is already installed is opened instead of downloaded; this app's
			// own package always takes the download path.
			if(!"com.daltedex.smartdialer".equals(pkgName) && PackageUtil.isInstalled(pkgName)){
				PackageUtil.launchInstalledApp(pkgName, defaultActivity);
	    	} else {
	        	String title = mContext.getString(R.string.app_download_award_dialog_title);
		        String tips = mContext.getString(R.string.app_download_award_dialog_content_no_network);
				// No network shows an error toast; Wi-Fi downloads straight away; any other
				// connection first shows a confirmation dialog.
				if (!NetworkUtil.isNetworkAvailable()) {
					ToastUtil.showMessage(mContext, R.string.websearch_network_error, 1);
				} else if (NetworkUtil.isWifi()) {
		        	// DownloadManager is set up lazily here, so the first download also
		        	// initializes it.
		        	if(!DownloadManager.isInitialized()){
		        		DownloadManager.init(mContext);
		        	}
		        	DownloadManager.getInstance().downloadWebViewApk(url, downloadUrl, confirm, appName, autoInstall, bonusType, pkgName,defaultActivity, autoOpen, true, null);
				} else {
		        	DialogUtils.showDownloadDialog(title, tips, 
		        			mActivity, url, downloadUrl, confirm, appName, autoInstall, bonusType, pkgName,defaultActivity, autoOpen, false, null);
		        }
	    	}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void downloadApk(String jstr){ 
		try {
			final JSONObject jo = new JSONObject(jstr);
			String url = jo.getString("url");
			String pkgName = jo.getString("packageName");
			boolean confirm = false;
			if (jo.has("downloadConfirm")) {
				confirm = jo.getBoolean("downloadConfirm");
			}
			String appName = "";
			if (jo.has("appName")) {
				appName = jo.getString("appName");
			}
			boolean nonWifiReminder = false;
			boolean wifiOnly = false;
			boolean autoInstall = false;
			// The value is read and then dropped, but a present value that is not a boolean still
			// throws and aborts the download.
			if (jo.has("autoStart")) {
				jo.getBoolean("autoStart");
			}
			if(jo.has("nonWifiReminder")) {
				nonWifiReminder = jo.getBoolean("nonWifiReminder");
			}
			if (jo.has("autoInstall")) {
				autoInstall = jo.getBoolean("autoInstall");
			}
			if (jo.has("wifiOnly")) {
				wifiOnly = jo.getBoolean("wifiOnly");
			}
			// Read and dropped in the same way; a non-boolean value still ends the call in the
			// catch.
			if (jo.has("requestToken")) {
				jo.getBoolean("requestToken");
			}
			String appId = "";
			if (jo.has("appID")) {
				appId = jo.getString("appID");
			}
			
			if(!"com.daltedex.smartdialer".equals(pkgName) && PackageUtil.isInstalled(pkgName)){
				ToastUtil.showMessage(mContext, R.string.presentation_pkg_has_installed, 1);
	    	} else {	    		
	    		if(!DownloadManager.isInitialized()){
	    			DownloadManager.init(mActivity);
	    		}
	        	DownloadManager.getInstance().downloadWebViewApk(url, confirm, appName, nonWifiReminder, autoInstall,
						wifiOnly,appId, null);
	    	}
			
		} catch (JSONException e) {			
			e.printStackTrace();
		}
	}

	/**
	 * The page's restart, map and skin requests are accepted and do nothing, and no server IP is
	 * reported.
	 */
	@Override
	public void restart() {
	}

	@Override
	public String getServerIp() {
		return null;
	}

	/**
	 * An empty URL is reported through the base class's onShareMessageError instead of starting a
	 * download; any other URL replaces downassist with a fresh DownloadAssist.
	 */
	public void downloadFile(final String downloadUrl, String showName, final String showDownloadProcessIfAlInstalled) {
		if (TextUtils.isEmpty(downloadUrl)) {
			onShareMessageError(null, 0, null, "");
		} else {
			downassist = new DownloadAssist(mContext);
			downassist.startDownload(downloadUrl, showName,showDownloadProcessIfAlInstalled, true);
		}
	}

	/**
	 * The name changes only while ApkDownloadTask reports a download in progress and a
	 * DownloadAssist exists.
	 */
	public void setDownloadFileShowName(String showName) {
		if (ApkDownloadTask.isDownloading && null != downassist) {
			downassist.setShowName(showName);
		}
	}

	/**
	 * Does nothing before the first downloadFile call.
	 */
	public void recordData(String url){
		if (null != downassist) {
			downassist.recordData(url);
		}
	}

	@Override
	public void shareMessage(String params) {
		try {
			String platform = null;
			String content = null;
			String url = null;
			String title = null;
			boolean capture = false ;

			JSONObject jsonObject = new JSONObject(params);
			platform = jsonObject.optString("type");
			jsonObject.optString("appKey");
			content = jsonObject.optString("msg");
			url = jsonObject.optString("url");
			title = jsonObject.optString("title");

			String captureFlag = jsonObject.optString("capture");
			// Any non-empty "capture" value turns capture on, even the string "false"; only a
			// missing or empty value turns it off.
			capture = !TextUtils.isEmpty(captureFlag);

			if (SHARE_TYPE_WEIBO_2.equals(platform)) {
				// A Weibo capture shares a bitmap of the whole page with msg; without capture msg
				// and url go through the caller-info share.
				if (capture) {
					ShareUtil.shareToWeibo(mActivity, content, getCaptureBitmap(), mIsMainProcess, null);
				} else {
					CallerIdWindowHelper.shareCallerInfo(mContext, content, url, false, mIsMainProcess);
				}
			} else if ("weixin_friend".equals(platform)) {
				if (WeChatUtils.isWeChatInstalled()) {
					if (capture) {
						new WeChatShare(mContext).shareImage(title, content, getCaptureBitmap(), false, INAPP_MARKET_WEBPAGE_SHARE_TAG);
					} else {
						new WeChatShare(mContext).shareWebpage(url, title, content,
								R.drawable.websearch_share_icon, false, INAPP_MARKET_WEBPAGE_SHARE_TAG);
					}
				} else {
					showInstallDialog();
				}			
			} else if ("weixin_group".equals(platform)) {
				if (WeChatUtils.isWeChatInstalled()) {
					if (capture) {
						new WeChatShare(mContext).shareImage(title, content, getCaptureBitmap(), true, INAPP_MARKET_WEBPAGE_SHARE_TAG);
					} else {
						new WeChatShare(mContext).shareWebpage(url, title, content,
								R.drawable.websearch_share_icon, true, INAPP_MARKET_WEBPAGE_SHARE_TAG);
					}
				} else {
					showInstallDialog();
				}			
			} else {
				super.shareMessage(params);
			}
		} catch (JSONException e) {
			return;
		}
	}
	
	@Override
	public void sendMessage(String type, String drawable, String content) {
		super.sendMessage(type, drawable, content);
		
		if ("weixin_friend".equals(type)) {
			if (WeChatUtils.isWeChatInstalled()) {
				WeChatShare share = new WeChatShare(mContext);
				share.shareText(content, false, "share_contact");
			} else {
				showInstallDialog();
			}			
		} else if ("weixin_group".equals(type)) {
			if (WeChatUtils.isWeChatInstalled()) {
				WeChatShare share = new WeChatShare(mContext);
				share.shareText(content, true, "share_contact");
			} else {
				showInstallDialog();
			}			
		}
	}
	
	/**
	 * Shared by every WeChat path; both button listeners receive this handler and the dialog so
	 * they can act on it.
	 */
	private void showInstallDialog() {
		ConfirmDialog dlg = ConfirmDialog.create(mContext, 2, R.string.weixin_install_hint_title,
				R.string.weixin_install_hint_message);
		dlg.setPositiveListener(new MarketLaunchClickListener(this, dlg));
		dlg.setNegativeListener(new DismissClickListener(this, dlg));
		dlg.show();
	}

	@Override
	public void openMap(String userjson) {
		
	}
	
	@Override
	public void refreshAuthToken(String  user) {
		new Thread(new AuthTokenRefreshTask(this)).start();
	}
	
	@Override
	public void switchSkin(String args){
		
	}
	
	public void closeWebView(){
		mActivity.finish();
	}
	
	@Override
	public void launchLocalAppByClassName(String packageName, String className, String extras, String type, boolean mount){
		super.launchLocalAppByClassName(packageName, className, extras, type, false);
	}
	
	/**
	 * value is parsed by type: the boolean branch stores true only for "true" in any case, and the
	 * integer and long branches throw NumberFormatException on non-numeric text. A null type
	 * throws NullPointerException.
	 */
	public void setKey(String key, String value, String type) {
		if (type.equals(PREF_TYPE_BOOLEAN)) {
			PrefUtil.setKey(key, Boolean.valueOf(value).booleanValue());
		} else if (type.equals(PREF_TYPE_INTEGER)) {
			PrefUtil.setKey(key, Integer.valueOf(value).intValue());
		} else if (type.equals(PREF_TYPE_LONG)) {
			PrefUtil.setKey(key, Long.valueOf(value).longValue());
		} else if (type.equals(PREF_TYPE_STRING)) {
			PrefUtil.setKey(key, value);
		}
	}


	/**
	 * defValue is parsed with the same rules as setKey and the stored value comes back as text; if
	 * PrefUtil returns null for a string key, the page gets the text "null".
	 */
	public String getKey(String key, String defValue, String type) {
		String value = null;
		if (type.equals(PREF_TYPE_BOOLEAN)) {
			boolean result = PrefUtil.getKeyBoolean(key,
					Boolean.valueOf(defValue));
			value = String.valueOf(result);
		} else if (type.equals(PREF_TYPE_INTEGER)) {
			int result = PrefUtil.getKeyInt(key, Integer.valueOf(defValue));
			value = String.valueOf(result);
		} else if (type.equals(PREF_TYPE_LONG)) {
			long result = PrefUtil.getKeyLong(key, Long.valueOf(defValue));
			value = String.valueOf(result);
		} else if (type.equals(PREF_TYPE_STRING)) {
			String result = PrefUtil.getKeyString(key, defValue);
			value = String.valueOf(result);
		}

		return value;
	}

	/**
	 * blockType is passed to handleSmsData as a number string, with "-1" meaning every block type.
	 * count "-1" returns all rows; another number returns the first min(count, rows). Example: 5
	 * rows and count "3" give 3 rows, count "10" gives all 5, and count "0" or "-2" give "[]".
	 */
	public String getSmsHistory(String return_type, String blockType,
			String count) {
		JSONArray smses = handleSmsData(blockType);

		String content = null;

		if (return_type.equals(TYPE_RETURN_COUNT)) {
			int length = smses.length();
			content = String.valueOf(length);
		} else {
			// A count that is not a number throws NumberFormatException to the caller.
			int num = Integer.valueOf(count);
			if (num == -1) {
				content = smses.toString();
			} else {
				try {
					int len = num > smses.length() ? smses.length() : num;
					JSONArray array = new JSONArray();
					for (int i = 0; i < len; i++) {
						array.put(smses.getJSONObject(i));
					}
					content = array.toString();
				} catch (JSONException e) {
				}
			}
		}
		return content;
	}

	/**
	 * Same shape as getSmsHistory, but classfyType is matched against each call's classification
	 * key, with "all" matching every row.
	 */
	public String getCallHistory(String return_type, String classfyType,
			String count) {
		JSONArray calllogs = handleCallLogData(classfyType);

		String content = null;

		if (return_type.equals(TYPE_RETURN_COUNT)) {
			int length = calllogs.length();
			content = String.valueOf(length);
		} else {
			int num = Integer.valueOf(count);
			if (num == -1) {
				content = calllogs.toString();
			} else {
				try {
					int len = num > calllogs.length() ? calllogs.length() : num;
					JSONArray array = new JSONArray();
					for (int i = 0; i < len; i++) {
						array.put(calllogs.getJSONObject(i));
					}
					content = array.toString();
				} catch (JSONException e) {
				}
			}

		}
		return content;
	}
	
	/**
	 * Builds one JSON object per caller-history row that passes the filter. Columns are read by
	 * position: 0 original number, 1 number, 2 date, 4 name, 5 classification key. A runtime or
	 * JSON error stops the scan but keeps the rows already added.
	 */
	private JSONArray handleCallLogData( String filter){
		Cursor cursor = null;
		JSONArray ret_array = new JSONArray();
		try {
			cursor = CallerHistoryStore.getInstance().queryHistory();
			if (null != cursor && cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					do {
						String number = cursor.getString(1);
						String name = cursor.getString(4);
						String original_number = cursor.getString(0);
						long date_value = cursor.getLong(2);
						DateTextFormatter formatter = new DateTextFormatter(AppContext2.getContext(), date_value, 0);
						String time = formatter.timeText;
						String date =  formatter.dateText;
						String cls = cursor.getString(5);
						String classify = null;
						
						PhoneNumber phone = new PhoneNumber(original_number);
						String attr = phone.getTypeAttr();
						// Turns the raw key into display text using the first Classify with an
						// equal key, skipping OTHERS; with no match classify stays null, and
						// JSONObject.put with a null value leaves "classify" out of that row.
						for (AbsCallerIdResult.Classify type : AbsCallerIdResult.Classify.values()){
							if (type == AbsCallerIdResult.Classify.OTHERS) continue;
							if (type.key.equals(cls)){
								classify = AppContext2.getContext().getString(type.textId);
								break;
							}
						}
						// The filter is compared with the raw key, not the display text; a null
						// key under any filter other than "all" throws NullPointerException, which
						// ends the scan in the RuntimeException catch.
						if (TYPE_CLASSIFY_ALL.equals(filter) || cls.equals(filter)){
							JSONObject obj = new JSONObject();
							obj.put("number", number);
							obj.put("name", name);
							obj.put("time", time);
							obj.put("date", date);
							obj.put("classify", classify);
							obj.put("attr", attr);
							ret_array.put(obj);
						}
					} while (cursor.moveToNext()); 
				}
			}
			
		} catch (RuntimeException e){
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		return ret_array;
	}
	
	/**
	 * Reads the blocked-SMS table newest first (block_date DESC). bType "-1" keeps every row and
	 * any other number keeps rows whose block_type equals it.
	 */
	private JSONArray handleSmsData(String bType) {
		final String[] queryProjection = { "_id", "body", "address",
				"block_date", "block_type", "read" };
		String sortOrder = "block_date DESC";
		Cursor cursor = null;
		JSONArray jsArray = new JSONArray();
		// Parsed before the try, so a non-numeric bType throws to the caller instead of giving an
		// empty array.
		int blockType = Integer.valueOf(bType);
		try {
			cursor = BlockSmsDatabase.getInstance().query(queryProjection, null, null,
					sortOrder);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						JSONObject json = new JSONObject();
						String body = cursor.getString(1);
						String address = cursor.getString(2);
						long time = cursor.getLong(3);
						DateTextFormatter formatter = new DateTextFormatter(AppContext2.getContext(), time, 0);
						String formated_time = formatter.timeText;
						String formated_data =  formatter.dateText;
						int block_type = cursor.getInt(4);
						if (blockType == -1 || blockType == block_type) {
							json.put("address", address);

							json.put("content", body);
							json.put("time", formated_time);
							json.put("date", formated_data);
							json.put("blockType", block_type);
							jsArray.put(json);
						}
					} while (cursor.moveToNext());
				}

			}
		} catch (SQLiteException e) {
		} catch (JSONException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return jsArray;
	}
	
	/**
	 * Turns on the visibility preference for every account except the phone and SIM account types,
	 * for each ready SIM slot, and for phone contacts, then sets the all-accounts flag. It then
	 * shows a toast and finishes the hosting activity.
	 */
	public void selectAllAccounts() {
		DebugLog.logDebug(PresentationJSHandler.class, "selectAllAccounts()");
		ArrayList<String> selectedAccounts = new ArrayList<String>();
		ArrayList<AccountInfo> accounts = AppContext2.getInstance().getAccountManager().listAccounts(false);
		for (int i = 0; i < accounts.size(); ++i) {
			AccountInfo account = accounts.get(i);
			if (!account.getAccountType().equals("dialer_account_type_phone")
					&& !account.getAccountType().equals("dialer_sim_account_type")) {
				selectedAccounts.add(account.getKey());
			}
		}

		DualSimManager dualSim = DualSimManager.getInstance();
		// Ready SIMs come as a bit mask: bit 0 is the first slot and bit 1 the second. Example: 3
		// adds both SIM keys, 2 adds only "show_sim2_contact", 0 adds neither.
		int state = dualSim.getReadySim();
		if ((state & 0x00000001) > 0) {
			selectedAccounts.add("show_sim_contact");
		}
		if ((state & 0x00000002) > 0) {
			selectedAccounts.add("show_sim2_contact");
		}

		selectedAccounts.add("show_phone_contact");
		for (String key : selectedAccounts) {
			if (key != null) {
				PrefUtil.setKey(key, true);
			}
		}
		PrefUtil.setKey("all_accounts_is_selected", true);

		// The visibility update is scheduled only when a ContactSnapshot instance already exists;
		// none is created here.
		if (ContactSnapshot.hasInstance()) {
			ContactSnapshot.getInstance().scheduleVisibilityUpdate();
		}

		final Resources resources = mActivity.getResources();
		ToastUtil.showText(mActivity, resources
				.getString(R.string.calllog_select_all_accounts_done), 0);

		mActivity.finish();
	}

	/**
	 * Starts an activity of this app; schemeParam holds the class name
	 * followed by '$'-separated extra keys and values.
	 */
	public void launchApp(String appjson, String schemeParam) {
		Intent intent = new Intent();
		String[] params = schemeParam.split("\\$");
		
		intent.setClassName(mContext, params[0]);
		// Reads keys and values in pairs after the class name; a trailing key without a value is
		// dropped. Example: "com.a.Main$k1$v1$k2" splits into 4 parts, puts k1=v1, then stops
		// because 3 + 1 is not less than 4.
		for(int i =1; i + 1 < params.length; i += 2) {
			intent.putExtra(params[i], params[i + 1]);
		}
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (IntentFactory.isStartableByPage(mContext, intent)) mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Targets an explicit component in any package; a missing activity is ignored without logging.
	 */
	public void launchOutsideApp(String packageName, String className) {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(packageName, className));
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (IntentFactory.isStartableByPage(mActivity, intent)) mActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	/**
	 * Starts the action with no startable check and no catch, so an action that nothing handles
	 * throws ActivityNotFoundException out of this method.
	 */
	public void launchActivityWithAction(String action) {
		Intent intent = new Intent(action);
		mActivity.startActivity(intent);
	}
	
	/**
	 * Captures the view with id url in the hosting activity, not mWebview, at its full content
	 * size in ARGB_8888, which uses 4 bytes per pixel; a 1080 x 5000 page takes 21,600,000 bytes.
	 */
	private Bitmap getCaptureBitmap() {
		WebView content = mActivity.findViewById(R.id.url);
		Picture picture = content.capturePicture();
		Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		picture.draw(new Canvas(bitmap));
		return bitmap;
	}
	
	/**
	 * Returns the version code as decimal text.
	 */
	public String getVersion() {
		TPApplication.getVersionCode();
		return String.valueOf(TPApplication.getVersionCode());
	}
	
	public void record(String key) {
		StatsLogger.recordValue("path_market", key, "record");
	}
	
    @SuppressWarnings("unchecked")
	public void recordUsage(String action) {
        if (action != null && action.length() != 0) {
            DebugLog.logInfo(PresentationJSHandler.class, action);
            try {
                JSONObject jObject = new JSONObject(action);
                Map<String, Object> logMap = new HashMap<String, Object>();
                Iterator<String> iterator = jObject.keys();
                String key = null;
                while ( iterator.hasNext() ) {
                	key = iterator.next();
                	logMap.put(key, jObject.get(key));
                }
                
	            StatsLogger.recordMap("path_market", logMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } 
    }
	
	public String getManufactor() {
		// Lower-casing with Locale.US gives the same result whatever the device locale is.
		return Build.MANUFACTURER.toLowerCase(Locale.US);
	}
	
	public String getModel() {
		return Build.MODEL;
	}
	
	public int getOSVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	public String getOSName() {
        return DeviceUtil.getOsName();
    }
	
	public boolean isDualSim() {
		return DualSimManager.getInstance().isDualSimPhone();
	}
	
	/**
	 * Opens the system app-details screen for pkg, sent as a "package:" URI.
	 */
	public void launchSettingDetail(String pkg) {
		Intent it = new Intent();
		it.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		it.setData(Uri.fromParts("package", pkg, null));
		mActivity.startActivity(it);
	}

	public void performHomeClick() {
		// FLAG_ACTIVITY_NEW_TASK is required when mContext is not an activity.
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		mContext.startActivity(intent);
	}

	public String getCityGroupInfo() {
		return AppContext2.getInstance().getCityManager().getCityGroupInfo();
	}
	
	/**
	 * Returns city, address, latitude and longitude from the locate manager as one JSON object; a
	 * JSONException leaves out the fields not yet added.
	 */
	public String getCurrentLocationInfo() {
		WebSearchLocateManager.LocationInfo2 info = WebSearchLocateManager.getInstance().getLocationInfo();
		JSONObject ret = new JSONObject();
		
		try {
			ret.put("city", info.city);
			ret.put("addr", info.addr);
			ret.put("latitude", info.latitude);
			ret.put("longitude", info.longitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret.toString();
		
	}

	public void inviteFriends() {
		if (mActivity != null) {
			VoipShareHelper.shareWithDefault(mActivity, "web");
		}
	}
	
	/**
	 * Returns the invite code and its use count joined by '_'. Example: code "AB12" used 3 times
	 * gives "AB12_3", and no stored code gives "_0".
	 */
	public String getInviteCodeInfo() {
		StringBuilder codes = new StringBuilder();
		codes.append(PrefUtil.getKeyString("voip_invite_code", ""));
		codes.append('_');
		codes.append(PrefUtil.getKeyLong("voip_invite_code_used_times", 0L));
		return codes.toString();
	}
	
	private Bitmap getBitmapFromResources(int id) {
		return BitmapFactory.decodeResource(mActivity.getResources(), id);
	}
	
	public void toDistribute(String title, String desc, String url) {
		if (mActivity != null){
			VoipTrafficShareHelper.showShareDialog(mActivity, title, desc, url, "web");
		}
	}

	/**
	 * 返回拨号界面
	 */
	public void popToRoot(){
		// Starts the intent IntentFactory gives for app startup; does nothing without a hosting
		// activity.
		if ( mActivity != null ){
			Intent intent = IntentFactory.getStartupIntent(mActivity);
			mActivity.startActivity(intent);
		}
	}

    public void showOff(){
        if(mActivity != null){
            // runOnUiThread makes ActivityTask run on the main thread whichever thread called
            // showOff.
            mActivity.runOnUiThread(new ActivityTask(this));
        }
    }

    public void exchangeTraffic(String arg1, String arg2) {
    	if ( mActivity != null ){
    		// Both arguments must be decimal integers; other text throws NumberFormatException to
    		// the page call.
    		int progress = Integer.parseInt(arg1);
    		int orientation = Integer.parseInt(arg2);
    		VoipC2cUtils.initAlibabaSdk(mActivity, progress, orientation);
    	}
    }

	@Override
	public int getApiLevel() {
		return 11;
	}
	
	public void showRegisterDialog (){
    	if ( mActivity != null ){
        	Intent intent = new Intent(mActivity, LoginDialogActivity.class);
        	intent.putExtra("login_from", "marketing");
        	mActivity.startActivity(intent);
    	}
    }

	public void startC2CCenter (){
		if ( mActivity != null ){
			Intent intent = new Intent(mActivity, C2CCenter.class);			
			mActivity.startActivity(intent);
		}
	}

	public void startNetworkSetting(){
    	if ( mActivity != null ) {
    		// The flag is set before the Wi-Fi settings screen opens, so it is already stored when
    		// the user leaves the page.
    		PrefUtil.setKey("marketing_activities_web_refresh_flag", true);
   	 		mActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    	}
    }
	
	public void voipFeedback(int success) {
		if (mActivity != null) {
			VoipC2cUtils.handleFeedbackState(mActivity, success);
		}
	}
	
	
	/**
	 * Returns "" when there is no hosting activity.
	 */
	public String getChannelCode(){
		if ( mActivity == null ) return "";
		return ChannelUtil.getChannelCode(mActivity);
	}
	
	public void gotoVoipFAQ(){
		if ( mActivity == null ) return;
		Intent intent = new Intent(mActivity, FAQActivity.class);
		intent.putExtra("title", mActivity.getString(R.string.feedback_faq_title));
		intent.putExtra("url", mActivity.getString(R.string.faq_voip_link));
		mActivity.startActivity(intent);
	}
	
	public void gotoFAQ(String expand){
		if ( TextUtils.isEmpty(expand) );
		Intent intent = new Intent(mActivity, FAQActivity.class);
		intent.putExtra("title", mActivity.getString(R.string.feedback_faq_title));
		// expand is appended as is; "calls" gives "<faq link>?expand=calls", and a null expand
		// gives "?expand=null".
		intent.putExtra("url", mActivity.getString(R.string.faq_link) + "?expand=" + expand);
		mActivity.startActivity(intent);
	}
	
	public void asyncReportAnswerReward(final String cbf){
		// Asks C2CSender for the task bonus with the fixed arguments 20 and -1; cbf goes to
		// BonusJsCallback together with this handler.
		C2CSender.requestTaskBonus(20, -1, new BonusJsCallback(this, cbf));
	}
	
	
	/**
	 * Builds the start-up settings object for the page. A JSONException stops adding keys, but the
	 * keys added before it are still returned.
	 */
	public String init() {
		JSONObject config = new JSONObject();
		try{
			config.put("token", getAuthToken());
			config.put("secret", PrefEssentialUtil.getKeyString("seattle_tp_secret", ""));
			config.put("number", getPhoneNumber());
			config.put("platform", "android");
			config.put("version", getVersion());
			config.put("channel", getChannelCode());
			config.put("jsAPIVersion", "1.0");
			// Stored remaining seconds are rounded up to whole minutes: 61 gives 2, 120 gives 2, 0
			// gives 0.
			config.put("remainMinutes", (int)Math.ceil(PrefUtil.getKeyLong("voip_ctop_remain_time", 0L) / 60.0) );
			config.put("isInternationalRoaming", GoAbroadAssist.getInstance().isAbroad() ? "1" : "0");
			config.put("registerTime", PrefUtil.getKeyInt("voip_register_time", 0));
			config.put("flowBalance", PrefUtil.getKeyLong("voip_traffic_account_balance", 0L));
		} catch (JSONException e){
			DebugLog.logException(e);
		}
		return config.toString();
	}
	
	
	
	/**
	 * Opens BrowserActivity with the URL, title and style as extras, in a new task.
	 */
	public void forwardUrl(String url, String title, int style) {
		DebugLog.logDebugWithTag("forwardUrl", "style =" + style + "title="+title+"url="+url);
		Intent intent = new Intent(mActivity, BrowserActivity.class);
		intent.putExtra("target_forward_url", url);
		intent.putExtra("target_forward_title", title);
		intent.putExtra("style", style);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}
	
	/**
	 * Reads the known keys in any order, leaves the others alone, and shows a ShareDialog; missing
	 * strings stay "" and approaches stays null when absent.
	 */
	public void share(String context) {
		if ( mActivity != null ) {
			try {
				String dlgTitle ="";
				String title ="";
				String content ="";
				String url = "";
				String from ="";
				String imgUrl ="";
				String shareDest = "";
				String[] approaches = null;
				JSONObject jo = new JSONObject(context);
				Iterator<String> iter = jo.keys();
				while(iter.hasNext()) {
					String name = iter.next();
					if("approaches".equals(name)) {
						JSONArray jArray = jo.getJSONArray(name);
						approaches = new String[jArray.length()];
						for(int i=0;i<jArray.length();i++) {
							// Each approach must be a JSON string; any other element fails the
							// cast with ClassCastException, which the JSONException catch does not
							// handle.
							approaches[i] = (String) jArray.get(i);
						}
					} else if ("type".equals(name)) {
						// The value is dropped, but a "type" that is not an integer throws and no
						// dialog is shown.
						jo.getInt(name);
					} else if("dlg_title".equals(name)) {
						dlgTitle = jo.getString(name);
					} else if("title".equals(name)) {
						title = jo.getString(name);
					} else if ("content".equals(name)) {
						content = jo.getString(name);
					} else if ("url".equals(name)) {
						url = jo.getString(name);
					}  else if ("from".equals(name)) {
						from = jo.getString(name);
					}  else if ("img_url".equals(name)) {
						imgUrl = jo.getString(name);
					}  else if ("share_dest".equals(name)) {
						shareDest = jo.getString(name);
					}
				}
				ShareDialog share = new ShareDialog(mActivity,approaches,dlgTitle,title, content, url,from,imgUrl, shareDest,null);
				share.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Collects the same fields as share(String) and hands them to ShareHelper, which shares
	 * through actionName with the shared callbackFromWeb listener.
	 */
	public void share(String actionName, String context) {
		if ( mActivity != null && mContext != null ) {
			try {
				String title ="";
				String content ="";
				String imgUrl ="";
				String from ="";
				String url ="";
				String shareDest = "";
				boolean keepOriUrl = false;
				JSONObject jo = new JSONObject(context);
				Iterator<String> iter = jo.keys();
				while(iter.hasNext()) {
					String name = iter.next();
					if ("type".equals(name)) {
						jo.getInt(name);
					} else if("title".equals(name)) {
						title = jo.getString(name);
					} else if ("content".equals(name)) {
						content = jo.getString(name);
					} else if ("url".equals(name)) {
						url = jo.getString(name);
					}  else if ("from".equals(name)) {
						from = jo.getString(name);
					} else if ("img_url".equals(name)) {
						imgUrl = jo.getString(name);
					} else if ("keep_org_url".equals(name)) {
						// The value is read as text, so both JSON true and "true" turn keepOriUrl
						// on; other text leaves it off.
						keepOriUrl = Boolean.valueOf(jo.getString(name));
					}  else if ("share_dest".equals(name)) {
						shareDest = jo.getString(name);
					} 
				}
				DebugLog.logInfoWithTag("Morgan","shareDest: "+shareDest);
				ShareHelper share = new ShareHelper(mContext, title, content, url, imgUrl, from, shareDest);
				share.share(actionName, callbackFromWeb, keepOriUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Passes the four takeover flags with the hosting activity to VoipC2cUtils.
	 */
	public void takeOverSys(boolean outgoing,boolean incoming,boolean consumed,boolean missed){
		VoipC2cUtils.enableSystemDialerTakeover(mActivity, outgoing, incoming, consumed, missed);
	}
	
	/**
	 * True only on API 11 or later on devices that BalloonLauncher does not exclude by
	 * manufacturer and model.
	 */
	public boolean canTakeOver() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& ! BalloonLauncher.isExcludedDevice(Build.MANUFACTURER, Build.MODEL)) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isInternationalRoaming() {
		return GoAbroadAssist.getInstance().isAbroad();
	}
	
	public boolean isNewInstall() {
		// A new install is stored as install_type 1; a missing key reads as 0, which is false.
		return PrefUtil.getKeyInt("install_type", 0) == 1;
	}
	
	/**
	 * args must hold an integer "task_id"; 0 is ignored, and a missing or bad key is logged.
	 */
	public void doTask(String args) {
		try {
			int taskId = new JSONObject(args).getInt("task_id");
			if (taskId != 0) {
				TaskAlertHelper.showBonusForCode(mActivity, taskId);
			}
		} catch (JSONException e) {
			DebugLog.logException(e);
		}
				
	}

	/**
	 * Only item 0, which equals JS_EVENT_VOIPGUIDE, does anything: a signed-out user gets the
	 * login dialog with source "new_guide", a signed-in user gets a notice-bonus request. Other
	 * items are ignored.
	 */
	public void JumptoActivity(int item) {
		switch (item) {
		case 0:
			if (!AccountLogoutUtil.isLoggedIn()) {
				Intent intent = new Intent(mActivity,LoginDialogActivity.class);
				intent.putExtra("login_from", "new_guide");
				mActivity.startActivity(intent);
			} else {
				TaskAlertHelper.requestNoticeBonus(new BonusDialogCallback(this));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * key is the stats path; an empty key or argument, or a JSON object with no keys, records
	 * nothing.
	 */
	public void dialerRecord(String key, String argument) {
		if (TextUtils.isEmpty(key)) return;
		if (TextUtils.isEmpty(argument)) return;
		try {
			JSONObject jObject = new JSONObject(argument);
			@SuppressWarnings("unchecked")
			Map<String, Object> logMap = new HashMap<String, Object>();
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = jObject.keys();
			String recordKey = null;
			while ( iterator.hasNext() ) {
				recordKey = iterator.next();
				logMap.put(recordKey, jObject.get(recordKey));
			}
			if (logMap.size() != 0){
				StatsLogger.recordMap(key, logMap);
			}
		} catch (JSONException e) {
			DebugLog.logException(e);
		}
	}

	/**
	 * Builds an intent from separate parts: an empty packageName means this app's own package,
	 * flag -1 adds no flags, and extras are applied only when both arrays have the same length (2
	 * keys with 3 values add none).
	 */
	public void launchActivity(String packageName, String className,
			String action, String[] categorys, int flag, String data,
			String[] extraKeys, String[] extraValues) {
		if (mActivity != null) {
			Intent intent = new Intent();
			if (!TextUtils.isEmpty(action)) {
				intent.setAction(action);
			}
			if (!TextUtils.isEmpty(className)) {
				intent.setClassName(TextUtils.isEmpty(packageName) ? mContext
						.getPackageName() : packageName, className);
			}
			if (categorys != null) {
				for (int i = 0; i < categorys.length; i++) {
					intent.addCategory(categorys[i]);
				}
			}
			if (flag != -1) {
				intent.addFlags(flag);
			}
			if (!TextUtils.isEmpty(data)) {
				intent.setData(Uri.parse(data));
			}
			if (extraKeys != null && extraValues != null && extraKeys.length == extraValues.length) {
				for (int i = 0; i < extraKeys.length; i++) {
					intent.putExtra(extraKeys[i], extraValues[i]);
				}
			}
			try {
				if (IntentFactory.isStartableByPage(mActivity, intent)) mActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			// The hosting activity finishes even when the intent is rejected or no activity is
			// found.
			mActivity.finish();
		}
	}
	
	/** Called by the page (for example to call a number through PresentationJsHandlerCallback). */
	@JavascriptInterface
	public void startActivity(String packageName, String className,
			String action, String[] categorys, int flag, String data,
			String[] extras) {
		if (mActivity != null) {
			Intent intent = new Intent();
			if (!TextUtils.isEmpty(action)) {
				intent.setAction(action);
			}
			if (!TextUtils.isEmpty(className)) {
				intent.setClassName(TextUtils.isEmpty(packageName) ? mContext
						.getPackageName() : packageName, className);
			}
			if (categorys != null) {
				for (int i = 0; i < categorys.length; i++) {
					intent.addCategory(categorys[i]);
				}
			}
			if (flag != -1) {
				intent.addFlags(flag);
			}
			if (!TextUtils.isEmpty(data)) {
				intent.setData(Uri.parse(data));
			}
			// Each element is a JSON string with extraName, extraValue and extraType; "Integer",
			// "Boolean", "Long" and "Float" give typed extras, and any other type a string.
			// Example: {"extraName":"n","extraValue":"5","extraType":"Integer"} puts int 5 under
			// "n".
			if (extras != null && extras.length > 0) {
				for (int i = 0; i < extras.length; i++) {
					if (!TextUtils.isEmpty(extras[i])) {
						try {
							JSONObject extraJsonObject = new JSONObject(extras[i]);
							String extraName = extraJsonObject.getString("extraName");
							String extraValue = extraJsonObject.getString("extraValue");
							String extraType = extraJsonObject.getString("extraType");
							if (!TextUtils.isEmpty(extraName)
									&& !TextUtils.isEmpty(extraValue)
									&& !TextUtils.isEmpty(extraType)) {
								if (extraType.equals("Integer")) {
									intent.putExtra(extraName, Integer.valueOf(extraValue));
								} else if (extraType.equals("Boolean")) {
									intent.putExtra(extraName, Boolean.valueOf(extraValue));
								} else if (extraType.equals("Long")) {
									intent.putExtra(extraName, Long.valueOf(extraValue));
								} else if (extraType.equals("Float")) {
									intent.putExtra(extraName, Float.valueOf(extraValue));
								} else {
									intent.putExtra(extraName, extraValue);
								}
							}
						} catch (Exception exception) {
							DebugLog.logException(exception);
						}
					}
				}
			}
			try {
				if (IntentFactory.isStartableByPage(mActivity, intent)) mActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			mActivity.finish();
		}
	}
	
	public void verifyInvitationCode(String code){
		if (mActivity != null) VoipOverseaUtil.verifyInvitationCode(mActivity, code);
	}
	
	/**
	 * Returns "" when there is no hosting activity.
	 */
	public String getCopiedText(){
		if (mActivity == null) return "";
		return VoipOverseaUtil.getClipboardText(mActivity);
	}
	
	public void showToast(String message){
		if (mActivity != null) ToastUtil.showText(mActivity, message, 1);
	}
	
	public void launchOverseaMainPage(){
		if (mActivity != null) VoipOverseaUtil.startOverseaEntry(mActivity);
	}
	
	/**
	 * An installed app other than this one is opened; otherwise obj must parse as JSON before any
	 * download starts. The download goes straight ahead on Wi-Fi or when confirm is false, and the
	 * dialog appears only on a non-Wi-Fi connection with confirm true.
	 */
	public void downloadApkFromTask(String target, String appName, String pkgName, String activity, boolean confirm, String obj) {
		if (mActivity != null) {
			if(!"com.daltedex.smartdialer".equals(pkgName) && PackageUtil.isInstalled(pkgName)){
				PackageUtil.launchInstalledApp(pkgName, activity);
	    	} else {
				try {
					JSONObject assistObj = new JSONObject(obj);
		        	String title = mActivity.getString(R.string.app_download_award_dialog_title);
		        	String tips = mActivity.getString(R.string.app_download_award_dialog_content_no_network);
			        if (!NetworkUtil.isNetworkAvailable()) {
			        	ToastUtil.showMessage(mActivity, R.string.websearch_network_error, 1);
			        } else if (NetworkUtil.isWifi() || !confirm) {
			        	if(!DownloadManager.isInitialized()){
			        		DownloadManager.init(AppContext2.getContext());
			        	}
			        	// The package name takes the first argument slot, where downloadApp passes
			        	// the page URL, and the manager is initialized with the application
			        	// context.
			        	DownloadManager.getInstance().downloadWebViewApk(pkgName, target, false, appName, true, 
			        			0, pkgName, activity, true, true, null, assistObj);
			        } else {
			        	DialogUtils.showTaskDownloadDialog(title, tips, mActivity, pkgName, target, false, appName, true, 0, pkgName,
			        			activity, true, false, null, assistObj);
			        }
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	}
		}
	}
	
	/**
	 * Returns the last call's number and its stored duration as "time", defaulting to "" and 0.
	 */
	public String getLastCallAndNumber() {
		int duration = PrefUtil.getKeyInt("voip_last_call_duration", 0);
		String number = PrefUtil.getKeyString("voip_last_call_number", "");
		JSONObject ret = new JSONObject();
		try {
			ret.put("number", number);
			ret.put("time", duration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret.toString();
	}
	
	/**
	 * args needs a non-empty "number" and a "ts_start" of 0 or more, or the call returns at once;
	 * "max_count" defaults to 0. The number is put into international form and queried
	 * asynchronously, and CallLogQueryCallback receives the start time, count and cbf.
	 */
	public void getCallLogByNumber(String args, String cbf){
		long startTS = -1L;
		String queryNumber = "";
		int count = 0;
		try {
			JSONObject jo = new JSONObject(args);
			Iterator<String> it = jo.keys();
			while (it.hasNext()){
				String key = it.next();
				if ("number".equals(key)){
					queryNumber = jo.getString(key);	
				} else if ("ts_start".equals(key)){
					startTS = jo.getLong(key);
				} else if ("max_count".equals(key)){
					count = jo.getInt(key);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (TextUtils.isEmpty(queryNumber) || startTS < 0L) return;
		PhoneNumber phoneNumberFormatter = new PhoneNumber(queryNumber);
		AppContext2.getInstance().getCallLogManager().queryCalllogByNumberAsync(0L, phoneNumberFormatter.getInternational(), new CallLogQueryCallback(this, startTS, count, cbf));
	}
	
	/**
	 * Shares only the image URL and source; title, content and link are empty, "if_timeline" true
	 * gives "timeline" and anything else "wechat", and the original URL is always kept.
	 */
	public void shareWechatByImageUrl(String args){
		String url = "";
		boolean ifTimeLine = false;
		String source = "";
		try {
			JSONObject jo = new JSONObject(args);
			Iterator<String> it = jo.keys();
			while (it.hasNext()){
				String key = it.next();
				if ("image_url".equals(key)){
					url = jo.getString(key);	
				} else if ("if_timeline".equals(key)){
					ifTimeLine = jo.getBoolean(key);
				} 
				else if ("from".equals(key)){
					source = jo.getString(key);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return ;
		}
		String shareType = ifTimeLine ?  "timeline" : "wechat";
		new ShareHelper(mContext, "","","", url, source,"").share(shareType, callbackFromWeb, true);
	}
	
	/**
	 * Shows the trust guide only when PermissionManager returns one of the three strategy types
	 * checked below; any other strategy does nothing.
	 */
	public void launchOPPOPermissionGuideMaskActivity(){
		com.daltedex.smartdialer.permission.PermissionGuideStrategy strategy = com.daltedex.smartdialer.permission.PermissionManager.getStrategy(mContext);

		if (strategy instanceof ColorOsPermissionGuideStrategy) {
			ColorOsPermissionGuideStrategy colorOsPermissionGuideStrategy = (ColorOsPermissionGuideStrategy) strategy;
			colorOsPermissionGuideStrategy.showTrustGuide();
		} else if(strategy instanceof OppoPermissionGuideStrategy){
			OppoPermissionGuideStrategy oppoPermissionGuideStrategy = (OppoPermissionGuideStrategy) strategy;
			oppoPermissionGuideStrategy.showTrustGuide();
		}else if( strategy instanceof OppoMaskPermissionGuideStrategy){
			OppoMaskPermissionGuideStrategy maskStrategy = (OppoMaskPermissionGuideStrategy) strategy;
			maskStrategy.showTrustGuide();
		}
	}
}
