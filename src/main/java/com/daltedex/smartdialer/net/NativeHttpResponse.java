package com.daltedex.smartdialer.net;

/**
 * An HTTP answer as HttpClientWrapper hands it back: its status code and its body as text.
 */
public class NativeHttpResponse {
    public final int code;

    public final String body;

    public NativeHttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
