/*
 * Fire-and-forget request to a fixed test page. The response is discarded.
 */
package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.touchlife.http.HttpFetcher;

final class ConnectionTestRequest implements Runnable {
    @Override
    public void run() {
        HttpFetcher.fetch("http://ws2.backend.example/test/test.html?source=online");
    }
}
