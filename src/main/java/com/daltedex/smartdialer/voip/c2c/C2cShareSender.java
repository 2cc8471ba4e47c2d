package com.daltedex.smartdialer.voip.c2c;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.daltedex.smartdialer.share.ShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Shares the content set by setShareContent to QQ friends (type 0) or QQ zone (type 1); other
 * types do nothing. Results are sent to the handler as codes: 1 for friend complete, 0 for zone
 * complete, 4 for zone timeline complete, 2 for cancel and 3 for error.
 */
public class C2cShareSender
{
    com.tencent.connect.share.QQShare qqShare;

    com.tencent.connect.share.QzoneShare qzoneShare;

    private ShareContent shareInfo;

    ShareCallback shareCallback;

    String shareTag;

    String shareSource;

    @SuppressLint("HandlerLeak")
    private Handler handler = new ShareResultHandler(this);

    /**
     * The SDK share objects are created once, with the context of the first call. Later calls only
     * replace the content.
     */
    public void setShareContent(Context context, String title, String targetUrl, String summary, String imageUrl)
    {
        if (qqShare == null || qzoneShare == null)
        {
            Tencent mTencent = Tencent
                    .createInstance("YOUR_QQ_APP_ID", context);

            qqShare = new com.tencent.connect.share.QQShare(context, mTencent.getQQToken());

            qzoneShare = new com.tencent.connect.share.QzoneShare(context, mTencent.getQQToken());
        }

        shareInfo = new ShareContent(title, targetUrl, summary, imageUrl);
    }

    /**
     * Does nothing until setShareContent has been called.
     */
    public void share(Activity activity, int type, boolean isTimeline)
    {
        if (shareInfo != null)
            shareByType(activity, type, shareInfo, isTimeline);
    }

    public void shareWithCallback(Activity activity, int type, boolean isTimeline, String shareTag, String shareSource, ShareCallback shareCallback)
    {
        Bundle params = new Bundle();

        if (shareInfo != null)
        {
            // Callback, tag and source are kept on this sender, so a later call replaces the ones
            // from an earlier share.
            this.shareCallback = shareCallback;
            this.shareTag = shareTag;
            this.shareSource = shareSource;

            if (type == 0)
            {
                params.putInt("req_type", 1);
                params.putString("title",
                        shareInfo.getTitle());
                params.putString("summary",
                        shareInfo.getSummary());
                params.putString("targetUrl",
                        shareInfo.getTargetUrl());
                params.putString("imageUrl",
                        shareInfo.getImageUrl());
                params.putInt("cflag", 2);

                postQqShare(activity, params, new ShareListener(0, false));
            } else if (type == 1)
            {
                params.putString("title",
                        shareInfo.getTitle());
                params.putInt("req_type", 1);
                params.putString("targetUrl",
                        shareInfo.getTargetUrl());
                params.putString("summary",
                        shareInfo.getSummary());
                // QQ zone takes the image as a list of URLs, while QQ friends take a single URL
                // string.
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add(shareInfo.getImageUrl());
                params.putStringArrayList("imageUrl",
                        imageUrls);

                postQzoneShare(activity, params, new ShareListener(1, isTimeline));
            }
        } else
        {
            // With no content, failure is reported only when the tag passed to this call is
            // non-empty.
            if (shareCallback != null && !TextUtils.isEmpty(shareTag))
                shareCallback.onFail(shareSource, shareTag);
        }
    }

    private void shareByType(Activity activity, int type, ShareContent shareInfo, boolean isTimeline)
    {
        Bundle params = new Bundle();

        if (type == 0)//分享给QQ好友
            shareToQq(activity, params, shareInfo);
        else if (type == 1)//分享给QQ空间
            shareToQzone(activity, params, shareInfo, isTimeline);

    }

    private void shareToQq(Activity activity, Bundle params, ShareContent shareInfo)
    {
        params.putInt("req_type", 1);
        params.putString("title", shareInfo.getTitle());
        params.putString("summary",
            shareInfo.getSummary());
        params.putString("targetUrl",
            shareInfo.getTargetUrl());
        params.putString("imageUrl",
            shareInfo.getImageUrl());
        params.putInt("cflag", 2);

        postQqShare(activity, params, new ShareListener(0, false));
    }

    /**
     * The share is posted to the handler, so it runs after this call returns rather than inside
     * it.
     */
    private void postQqShare(Activity activity, Bundle params, IUiListener shareListener)
    {
        handler.post(new CompleteNotifier(this, activity, params, shareListener));
    }

    private void shareToQzone(Activity activity, Bundle params, ShareContent shareInfo, boolean isTimeline)
    {

        params.putString("title", shareInfo.getTitle());
        params.putInt("req_type", 1);
        params.putString("targetUrl",
            shareInfo.getTargetUrl());
        params.putString("summary",
            shareInfo.getSummary());
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(shareInfo.getImageUrl());
        params.putStringArrayList("imageUrl",
            imageUrls);

        postQzoneShare(activity, params, new ShareListener(1, isTimeline));
    }

    /**
     * The zone share is posted the same way, through CancelNotifier.
     */
    private void postQzoneShare(Activity activity, Bundle params, IUiListener shareListener)
    {
        handler.post(new CancelNotifier(this, activity, params, shareListener));
    }

    public class ShareContent
    {
        private String title;

        private String targetUrl;

        private String summary;

        private String imageUrl;

        public ShareContent(String title, String targetUrl, String summary, String imageUrl)
        {
            this.title = title;
            this.targetUrl = targetUrl;
            this.summary = summary;
            this.imageUrl = imageUrl;
        }

        public String getTitle()
        {
            return title;
        }

        public String getTargetUrl()
        {
            return targetUrl;
        }

        public String getSummary()
        {
            return summary;
        }

        public String getImageUrl()
        {
            return imageUrl;
        }
    }

    /**
     * Turns SDK callbacks into handler message codes. isTimeline matters only for type 1, and
     * friend shares always pass false.
     */
    private class ShareListener implements IUiListener
    {
        private int shareType;

        private boolean isTimeline;

        public ShareListener(int type, boolean isTimeline)
        {

            shareType = type;
            this.isTimeline = isTimeline;
        }

        @Override
        public void onCancel()
        {
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onComplete(Object arg0)
        {
            if (shareType == 1)
                if (isTimeline)
                    handler.sendEmptyMessage(4);
                else
                    handler.sendEmptyMessage(0);
            else
                handler.sendEmptyMessage(1);
        }

        @Override
        public void onError(UiError tErr)
        {
            handler.sendEmptyMessage(3);

        }
    }
}
