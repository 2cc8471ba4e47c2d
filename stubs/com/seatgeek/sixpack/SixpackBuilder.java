// Stand-in for the Sixpack A/B testing client (com.seatgeek.sixpack): builds a Sixpack client.
package com.seatgeek.sixpack;

import okhttp3.HttpUrl;

public class SixpackBuilder {
    private HttpUrl url;
    private String clientId;

    public SixpackBuilder setSixpackUrl(HttpUrl url) {
        this.url = url;
        return this;
    }

    public SixpackBuilder setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public Sixpack build() {
        return new Sixpack(url, clientId);
    }
}
