package com.daltedex.smartdialer.sns;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.daltedex.smartdialer.share.ShareCallback;
import com.daltedex.smartdialer.utils.ImageUtil;

import java.io.File;
import java.io.IOException;

import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * Shares text, with an optional image, to Weibo through the Weibo app's share page. A share is
 * complete once that page opens; it fails when the app is missing. Images given by URL are
 * downloaded first (kept in the cache for the next share when needSaveCache is set), so every
 * share runs off the caller's thread.
 */
public class ShareUtil {
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final String FILE_AUTHORITY = "com.daltedex.smartdialer.fileprovider";

    public static void shareToWeibo(Activity activity, SinaWeibo.ShareParams params, boolean needSaveCache, final ShareListener listener) {
        send(activity, params.text, params.imageUrl, null, null, needSaveCache, new Result() {
            @Override
            public void done(boolean ok) {
                if (listener != null) {
                    if (ok) {
                        listener.onSuccess();
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    public static void shareToWeibo(Activity activity, String text, String imageUrl, boolean needSaveCache, ShareCallback callback) {
        send(activity, text, imageUrl, null, null, needSaveCache, result(callback));
    }

    public static void shareToWeibo(Activity activity, String text, Bitmap image, boolean needSaveCache, ShareCallback callback) {
        send(activity, text, null, image, null, needSaveCache, result(callback));
    }

    public static void share(Activity activity, String text, String imageUrl, boolean needSaveCache, ShareCallback callback) {
        shareToWeibo(activity, text, imageUrl, needSaveCache, callback);
    }

    /** Saves image to imagePath and shares it without text. */
    public static void share(Activity activity, String imagePath, Bitmap image, boolean needSaveCache, ShareCallback callback) {
        send(activity, null, null, image, imagePath, needSaveCache, result(callback));
    }

    interface Result {
        void done(boolean ok);
    }

    private static Result result(final ShareCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        return new Result() {
            @Override
            public void done(boolean ok) {
                if (callback != null) {
                    if (ok) {
                        callback.onComplete();
                    } else {
                        callback.onFailure();
                    }
                }
            }
        };
    }

    private static void send(final Activity activity, final String text, final String imageUrl, final Bitmap image,
                             final String imagePath, final boolean needSaveCache, final Result result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = imageFile(activity, imageUrl, image, imagePath, needSaveCache);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        result.done(open(activity, text, file));
                    }
                });
            }
        }).start();
    }

    private static File imageFile(Activity activity, String imageUrl, Bitmap image, String imagePath, boolean needSaveCache) {
        try {
            if (image != null) {
                File file = imagePath != null ? new File(imagePath) : new File(activity.getCacheDir(), "weibo_share.png");
                ImageUtil.saveBitmapToFile(image, file);
                return file;
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                File file = new File(activity.getCacheDir(), "weibo_" + Integer.toHexString(imageUrl.hashCode()));
                if (!(needSaveCache && file.exists()) && !ImageUtil.downloadImage(imageUrl, file.getAbsolutePath())) {
                    return null;
                }
                return file;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    private static boolean open(Activity activity, String text, File image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WEIBO_PACKAGE);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (image != null && image.exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, FILE_AUTHORITY, image));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
