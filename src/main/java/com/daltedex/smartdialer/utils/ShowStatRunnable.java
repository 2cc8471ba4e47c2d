/*
 * Sends the stored URL with the show count appended as a show parameter through HttpFetcher.fetch.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.touchlife.http.HttpFetcher;

final class ShowStatRunnable implements Runnable {

    @Override
    public void run() {
        // With url "u?a=1" and count 3, the request is "u?a=1&show=3". A null url becomes "null".
        HttpFetcher.fetch((new StringBuilder(String.valueOf(url))).append("&show=").append(showCount).toString());
    }

    final String url;
    final int showCount;

    ShowStatRunnable(String s, int i) {
        url = s;
        showCount = i;
    }
}
