package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A city tapped in the list is the choice.
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {
    final CityChooseActivity activity;

    CityItemClickListener(CityChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object city = parent.getItemAtPosition(position);
        if (city instanceof String) {
            activity.finishWithCity((String) city);
        }
    }
}
