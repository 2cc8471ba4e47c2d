/*
 * Builds WeChat SDK share requests for text, web pages and images, and sends them through one
 * IWXAPI created and registered in the constructor. Each share wraps its content in a
 * WXMediaMessage. It tags the request with a transaction id that TransactionIdGenerator derives
 * from the caller's from string. A flag picks the timeline or the chat scene. Bitmap thumbnails
 * are PNG-encoded and shrunk by THUMB_SCALE per round until they fit ShareHelper.THUMB_SIZE_LIMIT.
 * handleIntent passes incoming SDK intents to the same API object.
 */
package com.daltedex.smartdialer.wechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.share.ShareHelper;
import com.daltedex.smartdialer.utils.BitmapUtil;
import com.daltedex.smartdialer.wxapi.TransactionIdGenerator;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatShare {

    /**
     * This factor is applied to the thumbnail side in each shrink round. The loops require it to
     * be below 1.0, so a value of 1.0 or more disables shrinking instead of looping without end.
     */
    private static final Double THUMB_SCALE = 0.75;

    private IWXAPI wxApi;

    public WeChatShare(Context activity) {
        // The same app id string is used both to create and to register the API object.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Null or empty text sends nothing. The text is used both as the content and as the
     * description.
     */
    public void shareText(String text, boolean shareToTimeLine, String from) {
        if (!TextUtils.isEmpty(text)) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = text;

            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = textObject;
            mediaMessage.description = text;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = genTransaction(from);
            req.message = mediaMessage;
            req.scene = shareToTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            req.openId = "";
            wxApi.sendReq(req);
        }
    }

    private static String genTransaction(String from) {
        return TransactionIdGenerator.getInstance().generate(from);
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        wxApi.handleIntent(intent, handler);
    }

    /**
     * localImage is a drawable resource id, and 0 means no thumbnail. An empty url sends nothing.
     * Title and description are set only when they are non-empty.
     */
    public void shareWebpage(String url, String title, String text, int localImage, boolean shareToTimeLine, String from) {
        if (!TextUtils.isEmpty(url)) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;

            WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
            if (!TextUtils.isEmpty(title)) {
                mediaMessage.title = title;
            }
            if (!TextUtils.isEmpty(text)) {
                mediaMessage.description = text;
            }
            if (localImage != 0) {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeResource(AppContext2.getContext().getResources(), localImage);
                } catch (OutOfMemoryError ex) {
                    // retry with a downsampled decode
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 4 decodes at a quarter of the width and height, one
                    // sixteenth of the pixels.
                    options.inSampleSize = 4;
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeResource(AppContext2.getContext().getResources(), localImage, options);
                }
                if (bitmap != null) {
                    // The first candidate is a 150x150 copy. Later rounds rescale from the decoded
                    // bitmap, not from the previous candidate.
                    Bitmap imageToSave = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    if (imageToSave != null) {
                        byte[] imageData = BitmapUtil.toPngBytes(imageToSave);
                        double scale = 150.0;
                        // Worked example: scale goes 150, 112.5, 84.375, and the int casts give
                        // sides of 112 then 84 pixels. This repeats until the PNG byte count is at
                        // or under the limit.
                        while (imageData.length > ShareHelper.THUMB_SIZE_LIMIT && THUMB_SCALE < 1.0) {
                            scale *= THUMB_SCALE;
                            imageData = BitmapUtil.toPngBytes(Bitmap.createScaledBitmap(bitmap, (int) scale, (int) scale, true));
                        }
                        mediaMessage.thumbData = imageData;
                    }
                }
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = genTransaction(from);
            req.message = mediaMessage;
            req.scene = shareToTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            req.openId = "";
            wxApi.sendReq(req);
        }
    }

    /**
     * Same flow as the resource-id variant, but it takes a caller-supplied Bitmap and has no
     * decode step. A null bitmap means no thumbnail.
     */
    public void shareWebpage(String url, String title, String text, Bitmap bitmap, boolean shareToTimeLine, String from) {
        if (!TextUtils.isEmpty(url)) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;

            WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
            if (!TextUtils.isEmpty(title)) {
                mediaMessage.title = title;
            }
            if (!TextUtils.isEmpty(text)) {
                mediaMessage.description = text;
            }
            if (bitmap != null) {
                Bitmap imageToSave = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                if (imageToSave != null) {
                    byte[] imageData = BitmapUtil.toPngBytes(imageToSave);
                    double scale = 150.0;
                    while (imageData.length > ShareHelper.THUMB_SIZE_LIMIT && THUMB_SCALE < 1.0) {
                        scale *= THUMB_SCALE;
                        imageData = BitmapUtil.toPngBytes(Bitmap.createScaledBitmap(bitmap, (int) scale, (int) scale, true));
                    }
                    mediaMessage.thumbData = imageData;
                }
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = genTransaction(from);
            req.message = mediaMessage;
            req.scene = shareToTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            req.openId = "";
            wxApi.sendReq(req);
        }
    }

    /**
     * The thumbnail bytes are used as given, with no size check or rescaling.
     */
    public void shareWebpage(String url, String title, String text, byte[] thumbData, boolean shareToTimeLine, String from) {
        if (!TextUtils.isEmpty(url)) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;

            WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
            if (!TextUtils.isEmpty(title)) {
                mediaMessage.title = title;
            }
            if (!TextUtils.isEmpty(text)) {
                mediaMessage.description = text;
            }
            if (thumbData != null) {
                mediaMessage.thumbData = thumbData;
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = genTransaction(from);
            req.message = mediaMessage;
            req.scene = shareToTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            req.openId = "";
            wxApi.sendReq(req);
        }
    }

    /**
     * Unlike the web-page variants, the first thumbnail candidate is the whole image encoded at
     * its own size, not a 150x150 copy. Only when that is too large is it rescaled to 112x112,
     * then 84x84 and so on. Title and text are set even when empty.
     */
    public void shareImage(String title, String text, Bitmap imgObj, boolean shareToTimeLine, String from) {
        WXImageObject imageObject = new WXImageObject(imgObj);

        WXMediaMessage mediaMessage =  new WXMediaMessage(imageObject);
        double scale = 150.0;
        byte[] imageData = BitmapUtil.toPngBytes(imgObj);
        while (imageData.length > ShareHelper.THUMB_SIZE_LIMIT && THUMB_SCALE < 1.0) {
            scale *= THUMB_SCALE;
            imageData = BitmapUtil.toPngBytes(Bitmap.createScaledBitmap(imgObj, (int) scale, (int) scale, true));
        }
        mediaMessage.thumbData = imageData;
        mediaMessage.description = text;
        mediaMessage.title = title;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = mediaMessage;
        req.scene = shareToTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        req.transaction = genTransaction(from);
        req.openId = "";
        wxApi.sendReq(req);
    }
}
