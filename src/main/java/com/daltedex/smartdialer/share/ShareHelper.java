package com.daltedex.smartdialer.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.daltedex.common.R;
import com.daltedex.smartdialer.voip.VoipShareHelper;
import com.daltedex.smartdialer.wechat.WeChatShare;

/**
 * Shares one piece of content (title, text, link, image) through a channel: WeChat chat or
 * Moments, QQ or Qzone, Weibo, SMS or the clipboard. The link is shortened first unless the
 * original is to be kept. packageId names what is shared in the results that callbacks hear.
 */
public class ShareHelper {
    /** The largest WeChat thumbnail, in bytes. */
    public static final int THUMB_SIZE_LIMIT = 32 * 1024;

    final Context activity;
    final String packageId;
    private String title;
    private String content;
    private final String url;
    private final String imageUrl;
    private final String shareDest;

    public ShareHelper(Context activity, String title, String content, String url, String imageUrl,
                       String from, String shareDest) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
        this.packageId = from;
        this.shareDest = shareDest;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Shares through channel: wechat (or friends), timeline, qq, qzone, weibo, sms or clipboard. */
    public void share(String channel, ShareCallback callback, boolean keepOriginalUrl) {
        if ("wechat".equals(channel) || "friends".equals(channel)) {
            shareToWechat(true, packageId, keepOriginalUrl, callback);
        } else if ("timeline".equals(channel)) {
            shareToWechat(false, packageId, keepOriginalUrl, callback);
        } else if ("qq".equals(channel)) {
            shareToQQ(true, url, packageId, keepOriginalUrl, callback);
        } else if ("qzone".equals(channel)) {
            shareToQQ(false, url, packageId, keepOriginalUrl, callback);
        } else if ("weibo".equals(channel)) {
            shareToWeibo(url, packageId, keepOriginalUrl, callback);
        } else if ("sms".equals(channel)) {
            shareBySms(keepOriginalUrl, content);
        } else if ("clipboard".equals(channel) || "copy".equals(channel)) {
            copyToClipboard(keepOriginalUrl);
        } else if (callback != null) {
            callback.onFail(packageId, channel);
        }
    }

    private VoipShareHelper.ShareConfig config(String link) {
        return new VoipShareHelper.ShareConfig(packageId, link, title, content, null, null, null);
    }

    private void withUrl(String link, boolean keepOriginalUrl, VoipShareHelper.ShortUrlCallback callback) {
        if (keepOriginalUrl || TextUtils.isEmpty(link)) {
            callback.onShareUrlReady(link, content);
        } else {
            VoipShareHelper.shortenUrl(link, content, callback);
        }
    }

    /** To a WeChat chat (toFriend) or to Moments; WeChat's answer comes through its own entry page. */
    public void shareToWechat(final boolean toFriend, final String tag, boolean keepOriginalUrl, final ShareCallback callback) {
        withUrl(url, keepOriginalUrl, new VoipShareHelper.ShortUrlCallback() {
            @Override
            public void onShareUrlReady(String link, String text) {
                new WeChatShare(activity).shareWebpage(link, title, content, R.drawable.icon_dialer, !toFriend, tag);
            }
        });
    }

    /** To a QQ friend (toFriend) or to Qzone. */
    public void shareToQQ(boolean toFriend, String link, String tag, boolean keepOriginalUrl, ShareCallback callback) {
        withUrl(link, keepOriginalUrl, new LinkShareCallback(this, imageUrl, config(link), callback, toFriend, tag));
    }

    public void shareToWeibo(String link, String tag, boolean keepOriginalUrl, ShareCallback callback) {
        withUrl(link, keepOriginalUrl, new WeiboShareCallback(this, config(link), imageUrl, callback));
    }

    /** Opens the SMS editor with body and the link, to shareDest when one is given. */
    public void shareBySms(boolean keepOriginalUrl, final String body) {
        withUrl(url, keepOriginalUrl, new VoipShareHelper.ShortUrlCallback() {
            @Override
            public void onShareUrlReady(String link, String text) {
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("smsto:" + (shareDest == null ? "" : shareDest)));
                intent.putExtra("sms_body", (body == null ? "" : body) + (link == null ? "" : link));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
    }

    public void copyToClipboard(boolean keepOriginalUrl) {
        withUrl(url, keepOriginalUrl, new ClipboardShareCallback(this, config(url)));
    }

    /** The app's own invitation, from source, through the channel dialog. */
    public static void share(Context context, String source) {
        VoipShareHelper.shareWithDefault(context, source);
    }

    /** Hands text to the system's share chooser. */
    public static void shareContent(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
