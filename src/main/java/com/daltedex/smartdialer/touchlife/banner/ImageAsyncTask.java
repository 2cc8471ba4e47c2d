/*
 * Downloads an image on a background thread and delivers it to an ImageView held through a
 * WeakReference. doInBackground calls loadBitmap, which tries a direct connection, then each proxy
 * from NetworkUtil in turn until one decodes. It then post-processes the bitmap according to mode
 * and caches it under cacheKey. onPostExecute calls showBitmap, which drops the result if the view
 * is gone or has been rebound to a different key. A successful proxy fetch also sets one of two
 * static proxy flags in HttpHelper.
 */
package com.daltedex.smartdialer.touchlife.banner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.touchlife.http.HttpHelper;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;
import com.hmt.analytics.HMTHttpFilter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageAsyncTask extends AsyncTask<String, Integer, Bitmap> {

    /**
     * Selects the post-processing in loadBitmap and, for value 5, the height adjustment in
     * showBitmap. -99 is the value used when no mode is passed.
     */
    private int mode = -99;		// Bitmap 处理模式
    private WeakReference<ImageView> imageRef;
    private String cacheKey; //cache key & view key

    public ImageAsyncTask(ImageView iv)
    {
        imageRef = new WeakReference<>(iv);
        mode = -99;
    }

    public ImageAsyncTask(ImageView iv, int mode)
    {
        imageRef = new WeakReference<>(iv);
        this.mode = mode;
    }

    /**
     * Tagging the view with cacheKey at construction lets showBitmap later detect that a recycled
     * view has been reassigned to another image.
     */
    public ImageAsyncTask(ImageView iv, int mode, String cacheKey) {
        iv.setTag(R.id.news_tag, cacheKey);
        imageRef = new WeakReference<>(iv);
        this.mode = mode;
        this.cacheKey = cacheKey;
    }

    protected Bitmap loadBitmap(String... params) {
        String urlloader = params[0];
        Bitmap result = null;
        boolean fromProxy = false;
        try {
            final URL url = new URL(urlloader);
            try {
                HttpURLConnection urlConn = (HttpURLConnection) HMTHttpFilter.openConnection(url.openConnection());
                // The direct attempt waits 5 s to connect and 20 s to read. The proxy attempts
                // below set no timeouts of their own.
                urlConn.setConnectTimeout(5000);
                urlConn.setReadTimeout(20000);
                final InputStream inputStream = urlConn.getInputStream();
                try {
                    result = BitmapFactory.decodeStream(inputStream);
                } catch (OutOfMemoryError error) {
                    Map<String, Object> values = new HashMap<>();
                    values.put("url", urlloader);
                    StatsLogger.record("path_oom_bitmap_url", values);
                    return null;
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                    urlConn.disconnect();
                }
                if (result == null) {
                    DebugLog.logError("ycs", "ImageAsyncTask download bitmap null");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached when the direct fetch threw IOException or decoded to null. A null proxy
            // list ends the task with null.
            if (result == null) {
                // 则通过代理来搜索内容
                final ArrayList<String> proxyList = NetworkUtil.getWS2ProxyAddress();
                if (proxyList == null) {
                    return null;
                }
                for (final String proxyString : proxyList) {
                    // Each proxy host is tried as an HTTP proxy on port 8080, in list order. The
                    // first one that yields a decodable bitmap wins and sets fromProxy;
                    // IOExceptions just move on to the next host.
                    final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyString, 8080));
                    try {
                        final HttpURLConnection proxyConn = (HttpURLConnection) HMTHttpFilter.openConnectionWithProxy(url.openConnection(proxy));
                        final InputStream proxyStream = proxyConn.getInputStream();
                        try {
                            result = BitmapFactory.decodeStream(proxyStream);
                        } finally {
                            try {
                                proxyStream.close();
                            } catch (IOException ignored) {
                            }
                            proxyConn.disconnect();
                        }
                        if (result != null) {
                            fromProxy = true;
                            break;
                        } else {
                            DebugLog.logError("ycs", "ImageAsyncTask download bitmap null");
                        }
                    } catch (final IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (result == null) {
                    return null;
                }
            }

            // Modes 1, 4 and 5 keep the bitmap as downloaded, and 2 scales it by 1.5. Mode 3
            // rounds the corners by a dimension resource. -99 calls resizeBitmap with 100, and any
            // other unlisted value calls it with 200.
            switch (mode) {
                case 1:
                    break;
                case 2:
                    result = BitmapCache.scaleBitmap(result, 1.5f);
                    break;
                case 3:
                    result = BitmapCache.roundCorners(result,
                            DimenUtil.getDimen(R.dimen.tl_find_corner_width));
                    break;
                case 4:
                    break;
                case 5:
                    break;
                case -99:
                    result = BitmapCache.resizeBitmap(result, 100);
                    break;
                default:
                    result = BitmapCache.resizeBitmap(result, 200);
                    break;
            }
            // Applies only when the proxy path succeeded. A substring match on the URL decides
            // which HttpHelper flag is set; other URLs set neither flag.
            if (fromProxy) {
                if (urlloader.contains("query.appservice.example")) {
                    HttpHelper.useProxyForSearch = true;
                } else if (urlloader.contains("life.appservice.example")) {
                    HttpHelper.useProxyForTouchlife = true;
                }
            }
            // The processed bitmap is cached, not the raw download, and only when a non-empty key
            // was given.
            if (!TextUtils.isEmpty(cacheKey)) {
                BitmapCache.put(cacheKey, result);
            }
            return result;
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            return null;
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }

    protected void showBitmap(Bitmap result) {
        super.onPostExecute(result);

        // 请求的时，Activity已经销毁
        if (imageRef.get() == null) {
            return;
        }

        // this to avoid bitmap not match view problem in listview, view can gonna be reuse if using one
        if (cacheKey != null && (!cacheKey.equals(imageRef.get().getTag(R.id.news_tag)))) {
            return;
        }

        if (result != null) {
            // Mode 5 keeps the view's current width and sets its height to width × bitmapHeight /
            // bitmapWidth. For example, a 300-pixel-wide view showing a 200×100 bitmap becomes 150
            // tall; integer division truncates. An unmeasured view has width 0 and gets height 0.
            // The layout params must be LinearLayout.LayoutParams for the cast to succeed.
            if (5 == mode) {
                //open image adaptiveHeight
                final int bmpWidth = result.getWidth();
                final int bmpHeight = result.getHeight();
                final int vWidth = imageRef.get().getWidth();
                if (bmpWidth > 0 && bmpHeight > 0) {
                    final int vHeight = vWidth * bmpHeight / bmpWidth;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageRef.get().getLayoutParams();
                    layoutParams.height = vHeight;
                    imageRef.get().setLayoutParams(layoutParams);
                }
                imageRef.get().setImageBitmap(result);
            } else {
                imageRef.get().setImageBitmap(result);
            }
        } else {
            DebugLog.logError("ycs", "ImageAsyncTask onPostExecute bitmap is null");
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return loadBitmap(params);

    }

    @Override
    protected void onPostExecute(Bitmap result)
    {
        showBitmap(result);
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
