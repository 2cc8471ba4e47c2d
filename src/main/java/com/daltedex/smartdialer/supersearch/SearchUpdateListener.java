package com.daltedex.smartdialer.supersearch;

import com.daltedex.smartdialer.websearch.WebSearchLocateManager;

/**
 * Once the phone is located, a keyword already typed is searched again, so that shops come with
 * their distance.
 */
class SearchUpdateListener implements WebSearchLocateManager.LocateCallback {
    final SuperSearchActivity activity;

    SearchUpdateListener(SuperSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocated(String cityName, Double latitude, Double longitude) {
        if (latitude != null && longitude != null && activity.keyword != null && !activity.isFinishing()) {
            activity.searchRemote(activity.keyword, null, null, null);
        }
    }
}
