// Stand-in for the Sixpack A/B testing client (com.seatgeek.sixpack). No Sixpack server is reached:
// the client picks each experiment's alternative itself, the same one every time for one client id.
package com.seatgeek.sixpack;

import okhttp3.HttpUrl;

public class Sixpack {
    public final HttpUrl url;
    public final String clientId;

    Sixpack(HttpUrl url, String clientId) {
        this.url = url;
        this.clientId = clientId == null ? "" : clientId;
    }

    public ExperimentBuilder experiment() {
        return new ExperimentBuilder(this);
    }
}
