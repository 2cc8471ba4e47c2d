package com.daltedex.smartdialer.net;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Builds and sends one request to the dialer's servers through OkHttp. Method 0 is a GET whose
 * message is the query string; any other method POSTs the message, as JSON when it is a JSON
 * object and as a form otherwise. Client type 3 always uses https.
 */
public class HttpClientWrapper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private final int clientType;
    private int method = 0;
    private int version = 0;
    private String host;
    private int port = -1;
    private String api = "";
    private String message = "";
    private boolean https = false;
    private String cookie;
    private boolean requestGzip = false;
    private boolean networkInterceptor = false;
    private long callTimeout = 0;
    private long connectTimeout = 0;
    private long readTimeout = 0;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public HttpClientWrapper(int clientType) {
        this.clientType = clientType;
    }

    public HttpClientWrapper requestMethod(int method) {
        this.method = method;
        return this;
    }

    /**
     * The API version, sent as the "Api-Version" header when above 0.
     */
    public HttpClientWrapper version(int version) {
        this.version = version;
        return this;
    }

    public HttpClientWrapper host(String host) {
        this.host = host;
        return this;
    }

    public HttpClientWrapper port(int port) {
        this.port = port;
        return this;
    }

    public HttpClientWrapper api(String api) {
        this.api = api == null ? "" : api;
        return this;
    }

    public HttpClientWrapper message(String message) {
        this.message = message == null ? "" : message;
        return this;
    }

    /**
     * Limit on the whole call.
     */
    public HttpClientWrapper timeOut(long timeout, TimeUnit unit) {
        this.callTimeout = unit.toMillis(timeout);
        return this;
    }

    public HttpClientWrapper connectTimeOut(long timeout, TimeUnit unit) {
        this.connectTimeout = unit.toMillis(timeout);
        return this;
    }

    public HttpClientWrapper readTimeOut(long timeout, TimeUnit unit) {
        this.readTimeout = unit.toMillis(timeout);
        return this;
    }

    public HttpClientWrapper isHttps(boolean https) {
        this.https = https;
        return this;
    }

    public HttpClientWrapper cookie(String cookie) {
        this.cookie = cookie;
        return this;
    }

    /**
     * Lets the network interceptor gzip a POST body.
     */
    public HttpClientWrapper allowRequestGzip(boolean gzip) {
        this.requestGzip = gzip;
        return this;
    }

    public HttpClientWrapper addRequestHeader(String name, String value) {
        if (name != null && value != null) {
            headers.put(name, value);
        }
        return this;
    }

    /**
     * Puts the interceptor between OkHttp and the network that gzips request bodies, when
     * allowed, and asks for a gzipped answer.
     */
    public HttpClientWrapper addNetworkInterceptor() {
        this.networkInterceptor = true;
        return this;
    }

    /**
     * Null when the request cannot be sent or no answer comes.
     */
    public NativeHttpResponse send() {
        boolean secure = https || clientType == 3;
        StringBuilder url = new StringBuilder(secure ? "https://" : "http://").append(host);
        if (port > 0 && port != (secure ? 443 : 80)) {
            url.append(':').append(port);
        }
        url.append(api);

        Request.Builder request = new Request.Builder();
        if (method == 0) {
            if (!message.isEmpty()) {
                url.append(api.contains("?") ? '&' : '?').append(message.startsWith("?") ? message.substring(1) : message);
            }
            request.get();
        } else {
            request.post(RequestBody.create(message.trim().startsWith("{") ? JSON : FORM, message));
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        if (cookie != null && !cookie.isEmpty()) {
            request.header("Cookie", cookie);
        }
        if (version > 0) {
            request.header("Api-Version", String.valueOf(version));
        }

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (callTimeout > 0) {
            client.callTimeout(callTimeout, TimeUnit.MILLISECONDS);
        }
        if (connectTimeout > 0) {
            client.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        }
        if (readTimeout > 0) {
            client.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        }
        if (networkInterceptor) {
            client.addNetworkInterceptor(new GzipRequestInterceptor(requestGzip));
        }

        Response response = null;
        try {
            response = client.build().newCall(request.url(url.toString()).build()).execute();
            return new NativeHttpResponse(response.code(), response.body() == null ? "" : response.body().string());
        } catch (IOException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private static class GzipRequestInterceptor implements Interceptor {
        private final boolean gzipBody;

        GzipRequestInterceptor(boolean gzipBody) {
            this.gzipBody = gzipBody;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            if (!gzipBody || original.body() == null || original.header("Content-Encoding") != null) {
                return chain.proceed(original);
            }
            Buffer compressed = new Buffer();
            BufferedSink sink = Okio.buffer(new GzipSink(compressed));
            original.body().writeTo(sink);
            sink.close();
            RequestBody body = RequestBody.create(original.body().contentType(), compressed.readByteString());
            return chain.proceed(original.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .header("Content-Length", String.valueOf(body.contentLength()))
                    .method(original.method(), body)
                    .build());
        }
    }
}
