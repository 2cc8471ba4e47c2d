package com.daltedex.smartdialer.touchlife;

import android.app.Activity;

import com.daltedex.smartdialer.touchlife.util.ActivityHelper;

/**
 * The touch-life calls that code outside touchlife makes: plain fetches, and the set-up that an
 * activity showing touch-life pages does as it is created.
 */
public class TouchLifeApi {

    public static class HttpFetcher extends com.daltedex.smartdialer.touchlife.http.HttpFetcher {
    }

    public static class HttpHelper extends com.daltedex.smartdialer.touchlife.http.HttpHelper {
    }

    public static String fetch(String url) {
        return HttpFetcher.fetch(url);
    }

    public static void onActivityCreate(Activity activity, String applicationClassName) {
        ActivityHelper.onActivityCreate(activity, applicationClassName);
    }
}
