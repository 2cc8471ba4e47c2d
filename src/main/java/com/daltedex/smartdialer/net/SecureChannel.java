package com.daltedex.smartdialer.net;

import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.concurrent.TimeUnit;

public class SecureChannel {
    private static final String TAG = "SecureChannel";

    public SecureChannel() {
        DebugLog.logInfo(getClass(), "Secure Channel created.");
    }

    /**
     *
     * @param clientType client type for HttpClientWrapper; type 3 turns on https
     * @param gzip Whether gzip for requests.
     * @param requestMethod request method
     * @param cookieValue Cookie
     * @param host Server host
     * @param port Server port
     * @param api Api
     * @param message request message
     * @param version request version
     * @return the response, or null when no network is available.
     */
    public NativeHttpResponse send(
            int clientType,
            boolean gzip,
            int requestMethod,
            String cookieValue,
            String host,
            int port,
            String api,
            String message,
            int version) {
        
        if (!NetworkUtil.isNetworkAvailable()) {
            return null;
        }

        boolean isShadowRoot = 3 == clientType;

        PrefUtil.setKey("recent_api_call", api);
        PrefUtil.setKey("recent_api_token", PrefEssentialUtil.getKeyString("seattle_tp_cookie", ""));

        NativeHttpResponse response = new HttpClientWrapper(clientType)
                .requestMethod(requestMethod)
                .version(version)
                .host(host)
                .port(port)
                .api(api)
                .message(message)
                .timeOut(30L, TimeUnit.SECONDS)
                .isHttps(isShadowRoot)
                .cookie(cookieValue)
                .allowRequestGzip(gzip)
                .addRequestHeader("User-Agent", PrefUtil.getKeyString("webview_user_agent",""))
                .addNetworkInterceptor()
                .send();
        return response;
    }

}
