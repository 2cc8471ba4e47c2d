package com.daltedex.smartdialer.net;

import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.concurrent.TimeUnit;

public class HttpChannel {
    public HttpChannel() {
        DebugLog.logInfo(getClass(), "Http Channel created.");
    }

    /**
     * Returns null without sending when the network is unavailable, so callers must handle null.
     */
    public NativeHttpResponse send(boolean isHttps, boolean isRequestGzip, int method, String cookie, String host, int port, String api, String request) {
        if (!NetworkUtil.isNetworkAvailable()) {
            DebugLog.logInfo("dialer", "network not available");
            return null;
        }
        // The last API and cookie are recorded before sending, even if the request then fails.
        PrefUtil.setKey("recent_api_call", api);
        PrefUtil.setKey("recent_api_token", PrefEssentialUtil.getKeyString("seattle_tp_cookie", ""));
        // Timeout in seconds is 30 by default and 5 for /auth/info only.
        long timeConsumed = 30;
        if (api.equals("/auth/info")) {
            timeConsumed = 5;
        }
        return new HttpClientWrapper(-1).requestMethod(method).host(host).port(port).api(api).message(request).timeOut(timeConsumed, TimeUnit.SECONDS).isHttps(isHttps).cookie(cookie).allowRequestGzip(isRequestGzip).addRequestHeader("User-Agent", PrefUtil.getKeyString("webview_user_agent", "")).addNetworkInterceptor().send();
    }
}
