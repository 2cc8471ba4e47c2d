package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;

import com.daltedex.smartdialer.touchlife.SearchLocalStorage;

/**
 * The located city in the list's header is the choice.
 */
class LocationClickListener implements View.OnClickListener {
    final CityChooseActivity activity;

    LocationClickListener(CityChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithCity(SearchLocalStorage.getGeoCity());
    }
}
