/*
 * Requests each URL in order on whatever thread runs it, adding the show flag only to the first
 * URL. Each one is fetched up to three times, stopping as soon as the fetcher returns a non-null
 * body.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.touchlife.TouchLifeApi;

final class RetryRequestTask implements Runnable {

    final String[] urls;
    final int showFlag;

    RetryRequestTask(String[] urls, int showFlag) {
        this.urls = urls;
        this.showFlag = showFlag;
    }
    @Override
    public void run() {
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i];
            if (i == 0) {
                url += "&show=" + showFlag;
            }
            String json = null;
            int times = 0;
            do {
                json = TouchLifeApi.HttpFetcher.fetch(url);
                ++times;
            } while (json == null && times < 3);
        }
    }

}
