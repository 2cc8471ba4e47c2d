package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;

/**
 * The title bar's back button leaves the city picker without a choice.
 */
class TitleBackClickListener implements View.OnClickListener {
    final CityChooseActivity activity;

    TitleBackClickListener(CityChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithoutCity();
    }
}
