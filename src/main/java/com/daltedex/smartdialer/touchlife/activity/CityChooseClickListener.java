/*
 * Passes the tag string of the clicked view, read through BitmapCache.getTagString, to the city
 * chooser activity, which finishes with that city.
 */
package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;

import com.daltedex.smartdialer.touchlife.banner.BitmapCache;

class CityChooseClickListener implements View.OnClickListener {

    final CityChooseActivity activity;

    CityChooseClickListener(CityChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String city = BitmapCache.getTagString(v);
        activity.finishWithCity(city);
    }
}
