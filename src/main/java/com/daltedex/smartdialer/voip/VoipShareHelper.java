/*
 * Prepares invitation shares for WeChat chats, the WeChat timeline, SMS, QQ and Qzone, and shows
 * the dialog that offers the two WeChat targets. Shares start at shareWithInviteCode. When a
 * stored invite code exists the share is dispatched at once. Otherwise a background lookup of the
 * account's remaining info is started, and a check is scheduled two seconds later. Whichever
 * finishes first dispatches, coordinated through the static pendingTask and cancelled fields. SMS,
 * QQ and Qzone shares take one entry from a rotating config and shorten the built link through a
 * cached short-URL request. The WeChat shares build an instance whose public fields hold the
 * chosen payload.
 */
package com.daltedex.smartdialer.voip;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.ImageUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.c2c.VoipHelper;
import com.daltedex.smartdialer.voip.entry.AccountRemainInfo;
import com.daltedex.smartdialer.wechat.WeChatShare;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is one resolved WeChat payload built by the constructor from a JSON config array,
 * or from built-in defaults when the config is empty.
 */
public class VoipShareHelper {
	public String shareUrl;
	public String shareTitle;
	public String shareContent;
	public Bitmap shareIcon;
	public String timelineTag;
	public String wechatTag;
	/**
	 * Decides whether the share goes out as a webpage with a link, title and icon, or as plain
	 * text only.
	 */
	public boolean hasPhoto;

	public VoipShareHelper(Context context, String jsonStr, int shareTo, String pInviteCode) {
		super();

		// A null or empty config always produces a webpage share with the built-in strings and the
		// bundled icon.
		if (TextUtils.isEmpty(jsonStr)) {
			this.hasPhoto = true;
			// Here shareTo 1 means timeline and any other value means chat; these are the TIMELINE
			// and WEIXIN constants, not the dispatch codes.
			if (1 == shareTo) {
				// Only null selects the default or stored invite link; an empty string still goes
				// to getInviteUrl.
				if (pInviteCode == null)
				{
					shareUrl = buildShareUrl(VoipHelper.getDefaultInviteUrl(), context, "timeline020", "timeline");
				}
				else
				{
					shareUrl = buildShareUrl(VoipHelper.getInviteUrl(pInviteCode), context, "timeline020", "timeline");
				}
				shareTitle = context.getString(R.string.voip_c2c_disconnect_share_timesline_title);
				shareContent = "";
			} else {
				if (pInviteCode == null)
				{
					shareUrl = buildShareUrl(VoipHelper.getStoredInviteUrl(), context, "weixin020", "friends");
				}
				else
				{
					shareUrl = buildShareUrl(VoipHelper.getInviteUrl(pInviteCode), context, "weixin020", "friends");
				}
				shareTitle = context.getString(R.string.voip_c2c_disconnect_share_title);
				shareContent = context.getString(R.string.voip_c2c_disconnect_share_content);
			}
			// The bitmap passed in is ignored; loadShareIcon always decodes a fresh one.
			shareIcon = loadShareIcon(shareIcon);
			this.timelineTag = "timeline_coto_tag";
			this.wechatTag = "wechat_coto_tag";
		} else {
			try {
				JSONArray cfg = new JSONArray(jsonStr);
				int count = cfg.length();
				int index = 0;
				// Chat and timeline keep separate rotation counters, so each target cycles through
				// its own array.
				String maxCountKey = WEIXIN == shareTo ?
						"voip_share_max_weixin_pieces" : "voip_share_max_timeline_pieces";
				String curIndexKey = WEIXIN == shareTo ?
						"voip_share_cur_weixin_pieces" : "voip_share_cur_timeline_pieces";

				// When the array length differs from the stored length, the new length is stored
				// and a random starting index is picked; otherwise the stored index moves on by
				// one and wraps. For example, with 3 entries and stored index 2, the next index is
				// 3, which wraps to 0.
				if (count != PrefUtil.getKeyInt(maxCountKey, 0)) {
					PrefUtil.setKey(maxCountKey, count);
					index = (int) (Math.random() * count);
				} else {
					index = PrefUtil.getKeyInt(curIndexKey, 0) + 1;
					if (index == count) {
						index = 0;
					}
				}
				// The chosen index is stored so the next share of the same kind takes the
				// following entry.
				PrefUtil.setKey(curIndexKey, index);

				// An empty array makes this lookup throw. The exception is caught below, leaving
				// hasPhoto false and every share field null.
				JSONObject record = cfg.getJSONObject(index);
				// Entries without a photo leave shareUrl, shareTitle and shareIcon null;
				// shareToWeixin and shareToTimeline then send plain text instead of a webpage.
				this.hasPhoto = record.optBoolean("hasphoto");
				if (this.hasPhoto) {
					// A stored photo address overrides the bundled icon.
					String url = PrefUtil.getKeyString("voip_share_photo", "");
					if (TextUtils.isEmpty(url))
					{
						shareIcon = loadShareIcon(shareIcon);
					}
					else
					{
						shareIcon = ImageUtil.loadBitmap(url);
					}
					this.shareUrl = replaceInviteCode(record.optString("url"), pInviteCode);
					String type = 1 == shareTo ?  "timeline": "friends";
					// The entry's id becomes tempId, for example "...&tempId=w3&share=friends" for
					// id "w3" in a chat share.
					this.shareUrl = buildShareUrl(this.shareUrl, context, record.optString("id"), type);
					this.shareTitle = replaceInviteCode(record.optString("title"), pInviteCode);
				}
				this.shareContent = replaceInviteCode(record.optString("content"), pInviteCode);
				// With id "w3" this gives "timeline_coto_tag_w3"; a missing id gives a tag ending
				// in "_".
				this.timelineTag = String.format("%s_%s", "timeline_coto_tag", record.optString("id"));
				this.wechatTag = String.format("%s_%s", "wechat_coto_tag", record.optString("id"));
			} catch (JSONException e) {
				// A config that fails to parse leaves every field at its default, so hasPhoto is
				// false and the share falls back to text with null content.
				DebugLog.logException(e);
			}
		}
	}

	/**
	 * Replaces every "[invite_code]" with the given code, else the stored code, or with "0000"
	 * when neither is set. Null or empty input is returned unchanged.
	 */
	private String replaceInviteCode(String orig, String inviteCode) {
		if (!TextUtils.isEmpty(orig)) {
			if (orig.contains("[invite_code]")) {
				String userCode = TextUtils.isEmpty(inviteCode) ? PrefUtil.getKeyString("voip_invite_code", "0000") : inviteCode;
				orig = orig.replace("[invite_code]",
						TextUtils.isEmpty(userCode) ? "0000" : userCode);
			}
		}
		return orig;
	}

	/**
	 * Each parameter is appended with a leading "&" and no "?" is ever added, so the url passed in
	 * should already carry a query string.
	 */
	public String buildShareUrl(String url, Context context, String tempid, String shareType)
	{
		StringBuilder builder = new StringBuilder(url);
		builder.append("&versionCode=");
		builder.append(TPApplication.getVersionCode());
		builder.append("&channel=");
		builder.append(ChannelUtil.getChannelCode(context));
		builder.append("&tempId=");
		builder.append(tempid);
		builder.append("&share=");
		builder.append(shareType);
		return builder.toString();
	}

	/**
	 * Target codes for the instance constructor only; they are separate from the share-type codes
	 * handled in dispatchShare.
	 */
	private final static int TIMELINE = 1;
	private final static int WEIXIN = 0;

	/**
	 * Decodes the bundled WeChat icon. If that runs out of memory, it decodes the dialer icon
	 * instead at a quarter of each dimension. A second OutOfMemoryError is not caught.
	 */
	public static Bitmap loadShareIcon(Bitmap shareIcon) {
		try {
			shareIcon = BitmapFactory.decodeResource(AppContext2.getContext().getResources(), R.drawable.icon_weixin);
		} catch (OutOfMemoryError ex) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			options.inJustDecodeBounds = false;
			shareIcon = BitmapFactory.decodeResource(AppContext2.getContext().getResources(),
					R.drawable.icon_dialer, options);
		}
		return shareIcon;
	}

	public static void shareWithDefault(Context context, String source) {
		// Type 3 opens the chooser dialog.
		shareByType(context, source, 3);
	}

	/**
	 * These two fields are shared by the invite-code lookup and the two second check. Whichever
	 * runs first decides the dispatch, and the flag makes the task ignore a result that arrives
	 * after the check has already shared.
	 */
	public static RemainInfoTask pendingTask;
	private static boolean cancelled;

	/**
	 * Does nothing once the lookup has finished; otherwise it marks the lookup as cancelled and
	 * shares at once with no invite code, reusing the source, type and extra string saved in the
	 * task.
	 */
	static void retryPendingShare(Context context) {
		if (null != pendingTask && pendingTask.getStatus() != AsyncTask.Status.FINISHED) {
			cancelled = true;
			String source = pendingTask.getSource();
			int shareType = pendingTask.getShareType();
			String extraStr = pendingTask.getExtraStr();
			// The false argument does not interrupt the running request; the cancelled flag is
			// what stops its result from dispatching a second share.
			pendingTask.cancel(false);
			pendingTask = null;
			dispatchShare(context, source, shareType, null, extraStr);
		}
	}

	/**
	 * Fetches the account's remaining info so that its invite code can go into the share, then
	 * dispatches the share with the saved source, type and extra string.
	 */
	private static class RemainInfoTask extends CustomAsyncTask<Context, Void, AccountRemainInfo> {
		Context context;
		String source;
		int shareType;
		String extraStr;

		@Override
		protected AccountRemainInfo doInBackground(Context... params) {
			return fetchRemainInfo(params);
		}

		@Override
		protected void onPostExecute(AccountRemainInfo remainInfo) {
			onRemainInfoLoaded(remainInfo);
		}

		public String getSource() {
			return source;
		}

		public int getShareType() {
			return shareType;
		}

		public String getExtraStr() {
			return extraStr;
		}

		public RemainInfoTask(String source, int shareType, String extraStr) {
			this.source = source;
			this.shareType = shareType;
			this.extraStr = extraStr;
		}

		protected AccountRemainInfo fetchRemainInfo(Context... params) {
			// The context is captured on the background thread and used later in the result
			// handler on the UI thread.
			context = params[0];
			return NetEngine.getInst().getRemainInfo();
		}

		protected void onRemainInfoLoaded(AccountRemainInfo remainInfo) {
			// Set by retryPendingShare, which has already dispatched the share.
			if (cancelled) {
				return;
			}
			// Only error code 2000 uses the fetched invite code; a null result or any other code
			// still shares, but with no code.
			if (null != remainInfo && remainInfo.getErrorCode() == 2000) {
				String inviteCode = remainInfo.getInvitecode();
				dispatchShare(context, source, shareType, inviteCode, extraStr);
			} else {
				dispatchShare(context, source, shareType, null, extraStr);
			}
		}
	}

	/**
	 * Both rows close the dialog before sharing; each row's label pairs a share text with a
	 * highlighted reward text in its own colour.
	 */
	public static void showShareDialog(final Context context, String source, String inviteCodeStr) {
		final Dialog dialog = new Dialog(context, R.style.dlg_standard_theme);
		View contentView = LayoutInflater.from(context).inflate(R.layout.voip_share, null);
		contentView.findViewById(R.id.weixin)
				.setOnClickListener(new WeixinShareClickListener(dialog, source, inviteCodeStr));
		((TextView) contentView.findViewById(R.id.weixin_friend)).setText(VoipHelper.createHighlightedText(context,
				context.getString(R.string.voip_share_weixin),
				context.getString(R.string.voip_share_weixin_reward),
				R.color.amber_800));
		contentView.findViewById(R.id.timeline)
				.setOnClickListener(new TimelineShareClickListener(dialog, source, inviteCodeStr));
		((TextView) contentView.findViewById(R.id.weixin_timeline)).setText(VoipHelper.createHighlightedText(context,
				context.getString(R.string.voip_share_timeline),
				context.getString(R.string.voip_share_timeline_reward),
				R.color.voip_color));
		dialog.setContentView(contentView);
		dialog.show();
	}

	public static void shareToWeixin(Context context, String source, String inviteCode) {
		// The instance is built from the stored chat config, with WEIXIN as the target.
		VoipShareHelper shareHelper = new VoipShareHelper(context,
				PrefUtil.getKeyString("voip_share_weixin", null),
				WEIXIN, inviteCode);
		if (null != shareHelper) {
			// A text-only entry is sent straight to WeChat's share screen as a SEND intent
			// carrying the content text.
			if (!shareHelper.hasPhoto) {
				Intent intent = new Intent();
				ComponentName comp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.tools.ShareImgUI");
				intent.setComponent(comp);
				intent.setAction("android.intent.action.SEND");
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_TEXT, shareHelper.shareContent);
				// Needed because the context may not be an Activity, for example when the share
				// comes from the lookup result.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				WeChatShare chatShare = new WeChatShare(context);
				chatShare.shareWebpage(shareHelper.shareUrl, shareHelper.shareTitle,
						shareHelper.shareContent, shareHelper.shareIcon, false, String.format("%s(%s)", shareHelper.wechatTag, source));
				// The icon is recycled right after shareWebpage returns and the field is cleared,
				// so nothing may use this bitmap later.
				if (null != shareHelper.shareIcon && !shareHelper.shareIcon.isRecycled())
					shareHelper.shareIcon.recycle();
				shareHelper.shareIcon = null;
			}
		}
	}

	/**
	 * Shared with the timeline flag set to true: config entries without a photo as text, the
	 * rest as a webpage. The icon is not recycled here.
	 */
	public static void shareToTimeline(Context context, String source, String inviteCode) {
		// Unlike the chat path, the text-only case also goes through WeChatShare rather than a
		// direct intent.
		WeChatShare chatShare = new WeChatShare(context);
		VoipShareHelper shareHelper = new VoipShareHelper(context,
				PrefUtil.getKeyString("voip_share_timeline", null),
				TIMELINE, inviteCode);
		if (!shareHelper.hasPhoto) {
			chatShare.shareText(shareHelper.shareContent, true, String.format("%s(%s)", shareHelper.timelineTag, source));
			return;
		}
		chatShare.shareWebpage(shareHelper.shareUrl, shareHelper.shareTitle,
				shareHelper.shareContent, shareHelper.shareIcon, true,
				String.format("%s(%s)", shareHelper.timelineTag, source));
	}

	/**
	 * Default values for an SMS, QQ or Qzone share, plus the config JSON and the two preference
	 * keys used to rotate through its entries; fillShareConfig overwrites the defaults in place.
	 */
	public static class ShareConfig
	{
		public String id;
		public String url;
		public String title;
		public String content;
		public String configJson;
		public String maxPiecesKey;
		public String curPieceKey;

		public ShareConfig(String id, String url, String title, String content, String configJson, String maxPieceKey, String curPieceKey)
		{
			this.id = id;
			this.url = url;
			this.title = title;
			this.content = content;
			this.configJson = configJson;
			this.maxPiecesKey = maxPieceKey;
			this.curPieceKey = curPieceKey;
		}
	}

	/**
	 * Uses the same rotation as the instance constructor and stores the chosen index. An empty
	 * array makes the lookup throw JSONException.
	 */
	private static JSONObject nextPieceObject(JSONArray configArray, String maxCountKey, String curIndexKey)
			throws JSONException
	{
		int index = 0;
		int count = configArray.length();
		if (count != PrefUtil.getKeyInt(maxCountKey, 0)) {
			PrefUtil.setKey(maxCountKey, count);
			index = (int) (Math.random() * count);
		} else {
			index = PrefUtil.getKeyInt(curIndexKey, 0) + 1;
			if (index == count) {
				index = 0;
			}
		}
		PrefUtil.setKey(curIndexKey, index);
		return configArray.getJSONObject(index);
	}

	/**
	 * The SMS defaults have a null title and content, so unless the chosen config entry has
	 * content, the SMS callback falls back to its built-in invite text.
	 */
	public static void shareBySms(Context context, String source, String inviteCode, String phoneNumber)
	{
		ShareConfig defaultConfig = new ShareConfig("sms020",
				"http://cdn.share.example/web/external/dec2/index.html",
				null,
				null,
				PrefUtil.getKeyString("voip_share_sms", null),
				"voip_share_max_sms_pieces",
				"voip_share_cur_sms_pieces");
		defaultConfig = fillShareConfig(defaultConfig);

		// The invite code goes into the callback's first slot.
		ShortUrlCallback callback = new SmsInviteCallback(inviteCode, context, phoneNumber);
		shortenUrl(buildInviteUrl(context, defaultConfig.url,
				"sms", inviteCode, defaultConfig.id), defaultConfig.content, callback);
	}

    public static interface ShortUrlCallback {
        void onShareUrlReady(String shortUrl, String content);
    }

	/**
	 * Adds only the non-empty parameters, in a fixed order. For example, "page" with version 123,
	 * channel "c1", tempId "sms020", share "sms" and code "AB" gives
	 * "page?versionCode=123&channel=c1&tempId=sms020&share=sms&inviteCode=AB".
	 */
	public static String buildInviteUrl(Context context, String url, String shareType, String inviteCode, String pTempID)
	{
		// True while the next parameter directly follows "?" and so needs no "&"; a url that
		// already has a query starts as false.
		boolean firstQuery = !url.contains("?");
		StringBuilder url2Share = new StringBuilder(url);
		if (firstQuery)
		{
			url2Share.append("?");
		}
		int curVersionCode = TPApplication.getVersionCode();
		// A version code of 0 is treated as absent and left out.
		String curVersionCodeString = curVersionCode == 0 ? null : String.valueOf(curVersionCode);
		if (!TextUtils.isEmpty(curVersionCodeString))
		{
			if (!firstQuery)
			{
				url2Share.append("&");
			}
			url2Share.append("versionCode=");
			url2Share.append(curVersionCodeString);
			firstQuery = false;
		}

		String channel = ChannelUtil.getChannelCode(context);
		if(!TextUtils.isEmpty(channel))
		{
			if (!firstQuery)
			{
				url2Share.append("&");
			}
			url2Share.append("channel=");
			url2Share.append(channel);
			firstQuery = false;
		}

		if (!TextUtils.isEmpty(pTempID))
		{
			if (!firstQuery)
			{
				url2Share.append("&");
			}
			url2Share.append("tempId=");
			url2Share.append(pTempID);
			firstQuery = false;
		}

		if (!TextUtils.isEmpty(shareType))
		{
			if (!firstQuery)
			{
				url2Share.append("&");
			}
			url2Share.append("share=");
			url2Share.append(shareType);
			firstQuery = false;
		}

		if (!TextUtils.isEmpty(inviteCode))
		{
			if (!firstQuery)
			{
				url2Share.append("&");
			}
			url2Share.append("inviteCode=");
			url2Share.append(inviteCode);
		}
		return url2Share.toString();
	}

	public static void shareByType(Context context, String source, int shareType)
	{
		shareWithInviteCode(context, source, shareType, null);
	}

	/**
	 * The extra string is the phone number for SMS shares and is ignored by the other types.
	 */
	public static void shareWithInviteCode(Context context, String source, int shareType, String extraStr)
	{
		String userCode = PrefUtil.getKeyString("voip_invite_code", "");
		if (!TextUtils.isEmpty(userCode))
		{
			dispatchShare(context, source, shareType, userCode, extraStr);
		}
		else
		{
			// With no stored code, the share waits for the account lookup, but at most two
			// seconds, after which ShareCheckRunnable shares without a code.
			pendingTask = new RemainInfoTask(source, shareType, extraStr);
			pendingTask.execute(context);
			// A Handler created this way needs a Looper on the calling thread, so this path must
			// run on a thread such as the main thread.
			Handler handler = new Handler();
			handler.postDelayed(new ShareCheckRunnable(context), 2000);
			// This clears a flag left by an earlier timed-out share. When called on the main
			// thread, neither the task result nor the check can run before this method returns.
			cancelled = false;
		}
	}

	/**
	 * Codes: 1 timeline, 2 WeChat chat, 3 dialog, 4 SMS, 6 QQ, 7 Qzone; any other value does
	 * nothing.
	 */
	public static void dispatchShare(Context context, String source, int shareType, String inviteCode, String extraStr) {
		switch (shareType) {
			case 2: {
				VoipShareHelper.shareToWeixin(context, source, inviteCode);
				break;
			}
			case 1: {
				VoipShareHelper.shareToTimeline(context, source, inviteCode);
				break;
			}
			case 4: {
				// The extra string is passed on as the SMS recipient number.
				VoipShareHelper.shareBySms(context, source, inviteCode, extraStr);
				break;
			}
			case 7: {
				shareToQqOrQzone(context, source, inviteCode, shareType);
				break;
			}
			case 6: {
				shareToQqOrQzone(context, source, inviteCode, shareType);
				break;
			}
			case 3: {
				VoipShareHelper.showShareDialog(context, source, inviteCode);
			}
		}
	}

	/**
	 * Fills the config from the next rotated entry. Only non-empty id, url, content and title
	 * values replace the defaults. A null config, empty array or parse error leaves the defaults
	 * as they are. The same object is returned.
	 */
	public static ShareConfig fillShareConfig(ShareConfig defaultConfig)
	{
		if (null != defaultConfig.configJson) {
			try {
				JSONArray cfg = new JSONArray(defaultConfig.configJson);
				JSONObject object = nextPieceObject(cfg, defaultConfig.maxPiecesKey, defaultConfig.curPieceKey);
				String str = object.optString("id");
				if (!TextUtils.isEmpty(str))
				{
					defaultConfig.id = str;
				}
				str = object.optString("url");
				if (!TextUtils.isEmpty(str))
				{
					defaultConfig.url = str;
				}
				str = object.optString("content");
				if (!TextUtils.isEmpty(str))
				{
					defaultConfig.content = str;
				}
				str = object.optString("title");
				if (!TextUtils.isEmpty(str))
				{
					defaultConfig.title = str;
				}
			} catch (Exception e) {
				DebugLog.logException(e);
			}
		}
		return defaultConfig;
	}

	/**
	 * Type 6 selects the QQ defaults and keys, and every other type the Qzone ones. The type also
	 * sets the link's share parameter and the mode passed to the sender.
	 */
	public static void shareToQqOrQzone(Context context, String shareSource, String inviteCodeStr, int shareType)
	{
		ShareConfig defaultConfig;

		if (6 == shareType) {
			defaultConfig = new ShareConfig("qq020",
					"http://cdn.share.example/web/external/dec2/index.html",
					AppContext2.getContext().getString(R.string.voip_c2c_disconnect_share_title),
					AppContext2.getContext().getString(R.string.voip_c2c_disconnect_share_content),
					PrefUtil.getKeyString("voip_share_qq", null),
					"voip_share_max_qq_pieces",
					"voip_share_cur_qq_pieces");
		} else {
			defaultConfig = new ShareConfig("qzone020",
					"http://cdn.share.example/web/external/dec2/index.html",
					AppContext2.getContext().getString(R.string.voip_c2c_disconnect_share_timesline_title),
					AppContext2.getContext().getString(R.string.voip_c2c_disconnect_share_content),
					PrefUtil.getKeyString("voip_share_qzone", null),
					"voip_share_max_qzone_pieces",
					"voip_share_cur_qzone_pieces");
		}

		defaultConfig = VoipShareHelper.fillShareConfig(defaultConfig);

		ShortUrlCallback callback = new QqZoneShareCallback(context, defaultConfig, shareType);
		VoipShareHelper.shortenUrl(VoipShareHelper.buildInviteUrl(context,
				defaultConfig.url, 6 == shareType ?
						"qq" : "qzone", inviteCodeStr, defaultConfig.id),
				defaultConfig.content, callback);
	}

	/**
	 * The long link is also the cache key, so a link shortened once is delivered at once, in the
	 * same call, on later shares. A null callback makes the call do nothing.
	 */
	public static void shortenUrl(String urlKey, String content, ShortUrlCallback callback)
	{
		if (null != callback) {
			String prefKey = urlKey;
			String localShortUrl = PrefUtil.getKeyString(prefKey, null);
			if (!TextUtils.isEmpty(localShortUrl)) {
				callback.onShareUrlReady(localShortUrl, content);
			} else {
				// The toast only warns the user; the request is still started, and if it fails the
				// callback is never called.
				if (!NetworkUtil.isNetworkAvailable())
				{
					ToastUtil.showToast(AppContext2.getContext(), R.string.network_not_reachable_message, Toast.LENGTH_LONG);
				}
				AsyncTask<String, Void, String> getSinaShortUrlTask = new ShortUrlTask(prefKey, callback, content);
				String type = "http://api.t.sina.com.cn/short_url/shorten.json";

				try {
					// Builds a request to the Sina short-URL API with the app key as source and
					// the UTF-8 encoded long link as url_long.
					String url = String.format("%s?%s=%s&%s=%s",
							type, "source", "YOUR_SINA_APP_KEY",
							"url_long", URLEncoder.encode(urlKey, "UTF-8"));

					getSinaShortUrlTask.execute(url);
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}
	}
}
