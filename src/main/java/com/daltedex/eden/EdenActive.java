package com.daltedex.eden;

import android.content.Context;

/**
 * Entry of the activation and page-activity library: pages report when they come in and go out,
 * and the app asks for activation, its token and its recommended channel. The app's
 * {@link AbsEdenAssist} answers the library's questions about the app.
 */
public class EdenActive {

    public static AbsEdenAssist assist = new com.daltedex.smartdialer.eden.EdenAssist();

    private static synchronized PageActiveTracker tracker() {
        if (PageActiveTracker.sInstance == null) {
            PageActiveTracker.sInstance = new PageActiveTracker();
        }
        return PageActiveTracker.sInstance;
    }

    public static void activeIn(String path) {
        tracker().onPageIn(path, System.currentTimeMillis());
    }

    public static void activeOut(String path) {
        tracker().onPageOut(path, System.currentTimeMillis());
    }

    public static void activate(ActivateType type, Context context) {
        PageActiveTracker.startActivate(type, context);
    }

    public static void setToken(String token, Context context) {
        PageActiveTracker.setToken(token, context);
    }

    /** Blocks until the activation service answers; call it off the main thread. */
    public static void getToken(Context context, ITokenRequirer requirer) {
        tracker().fetchToken(requirer);
    }

    public static void getRecommendChannel(Context context, ITokenRequirer requirer) {
        tracker().fetchRecommendChannel(requirer);
    }

    /** Called as the tracker's worker thread ends; the next page event starts a new tracker. */
    static synchronized void release() {
        PageActiveTracker.sInstance = null;
    }
}
