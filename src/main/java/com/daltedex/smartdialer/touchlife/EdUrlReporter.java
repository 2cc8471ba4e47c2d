package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.touchlife.http.HttpFetcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pings the exposure and click tracking URLs (ed urls) of the index elements, off the main
 * thread. A URL reported "once" is pinged a single time while the process lives.
 */
public class EdUrlReporter {
    private static final EdUrlReporter sInstance = new EdUrlReporter();

    private final Set<String> reported = new HashSet<String>();

    public static EdUrlReporter getInstance() {
        return sInstance;
    }

    /** Pings urls for the event type (4 is an exposure on the index). */
    public void report(final int type, List<String> urls, boolean once) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        final List<String> toPing = new ArrayList<String>();
        synchronized (reported) {
            for (String url : urls) {
                if (url != null && url.length() > 0 && (!once || reported.add(type + " " + url))) {
                    toPing.add(url);
                }
            }
        }
        if (toPing.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : toPing) {
                    HttpFetcher.fetch(url);
                }
            }
        }).start();
    }
}
