package com.daltedex.smartdialer.touchlife.http;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.hmt.analytics.HMTHttpFilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP requests of the touch-life code: the whole body of a GET, or of a form POST.
 * Each answers null when the request fails or the server does not answer 200.
 */
public class HttpFetcher {
    private static final String TAG = "HttpFetcher";

    public static String fetch(String url) {
        return request(url, "utf-8", null);
    }

    /** Posts params as a form to url and reads the answer in charset. */
    public static String fetchTextWithHeaders(String url, String charset, Map<String, String> params) {
        return request(url, charset, params);
    }

    private static String request(String url, String charset, Map<String, String> form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) HMTHttpFilter.openConnection(new URL(url).openConnection());
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.setRequestProperty("User-Agent", HttpHelper.getUserAgent());
            if (form != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> e : form.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(e.getKey(), charset)).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), charset));
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes(charset));
                out.close();
            } else {
                connection.setRequestMethod("GET");
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString(charset);
        } catch (IOException | RuntimeException e) {
            DebugLog.logError(TAG, "request error " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
