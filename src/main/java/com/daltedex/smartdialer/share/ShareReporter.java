package com.daltedex.smartdialer.share;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.touchlife.http.HttpFetcher;
import com.daltedex.smartdialer.touchlife.http.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.TreeMap;

/**
 * Talks to the share-packet service: after a call it asks whether a packet is offered for it
 * (and then opens the packet dialog), it fetches the packets of a channel or a source, reports
 * how a share ended, and asks how far a share package has got.
 */
public class ShareReporter {
    static final String PATH_CALL = "/share_packet/call_end";
    static final String PATH_PACKETS = "/share_packet/packets";
    static final String PATH_RESULT = "/share_packet/result";
    static final String PATH_PROGRESS = "/share_packet/progress";

    private static final ShareReporter sInstance = new ShareReporter();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ShareReporter getInstance() {
        return sInstance;
    }

    /** Reports a call that ended; a packet offered for it opens in the packet dialog. */
    public static void reportShare(final String callType, final long duration, final String number) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TreeMap<String, String> params = new TreeMap<String, String>();
                params.put("call_type", callType);
                params.put("duration", String.valueOf(duration));
                params.put("number", number == null ? "" : number);
                JSONObject answer = sInstance.get(PATH_CALL, params);
                String source = answer == null ? null : answer.optString("source", null);
                if (!TextUtils.isEmpty(source)) {
                    Context context = AppContext2.getContext();
                    Intent intent = new Intent(context, ShareViewTranslucentActivity.class);
                    intent.putExtra(ShareViewTranslucentActivity.EXTRA_SOURCE, source);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }).start();
    }

    public static void reportCall(String callType, long duration, String number) {
        reportShare(callType, duration, number);
    }

    /** Reports a call whose length is not known, with its call type. */
    public static void report(String callType, String number, int type) {
        reportShare(callType + "_" + type, 0, number);
    }

    /** The packets offered for key=value (channel or source); null when there are none. */
    JSONArray fetchPackets(String key, String value) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put(key, value == null ? "" : value);
        JSONObject answer = get(PATH_PACKETS, params);
        JSONArray packets = answer == null ? null : answer.optJSONArray("packets");
        return packets == null || packets.length() == 0 ? null : packets;
    }

    /** Tells the service how the share of packageId through source ended. */
    void reportResult(final String packageId, final String source, final String action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TreeMap<String, String> params = new TreeMap<String, String>();
                params.put("package_id", packageId == null ? "" : packageId);
                params.put("source", source == null ? "" : source);
                params.put("action", action);
                get(PATH_RESULT, params);
            }
        }).start();
    }

    /** Asks how far the share package of path has got; the answer reaches listener on the main thread. */
    public void queryShareData(final String path, final ShareProgressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TreeMap<String, String> params = new TreeMap<String, String>();
                params.put("path", path == null ? "" : path);
                final JSONObject answer = get(PATH_PROGRESS, params);
                if (answer == null || listener == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String packageId = answer.optString("package_id");
                        if (answer.optBoolean("finished")) {
                            listener.onFinish(packageId, answer.optLong("success"));
                        } else {
                            listener.onProgress(packageId, answer.optInt("progress"), answer.optLong("total"));
                        }
                    }
                });
            }
        }).start();
    }

    /** A signed GET of the service; null when it fails or does not answer JSON. */
    JSONObject get(String path, TreeMap<String, String> params) {
        String response = HttpFetcher.fetch(HttpHelper.buildSignedUrl(3, path, params, false, true, false));
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            return null;
        }
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
