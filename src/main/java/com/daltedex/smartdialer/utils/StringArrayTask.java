package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.touchlife.TouchLifeApi;

/**
 * Requests each URL in order, such as an ad's click monitors, and discards the responses; a URL
 * that fails is tried up to three times.
 */
final class StringArrayTask implements Runnable {

    final String[] urls;

    StringArrayTask(String[] urls) {
        this.urls = urls;
    }

    @Override
    public void run() {
        for (String url : urls) {
            String json = null;
            int times = 0;
            do {
                json = TouchLifeApi.HttpFetcher.fetch(url);
                ++times;
            } while (json == null && times < 3);
        }
    }
}
