/*
 * Handles the search toolbar: cancel clears the input text, and close finishes the activity and
 * logs how long it was open.
 */
package com.daltedex.smartdialer.supersearch;

import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;

class ToolbarClickListener implements View.OnClickListener {
    final SuperSearchActivity activity;

    ToolbarClickListener(SuperSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel: {
                activity.searchInput.setText("");
                break;
            }
            case R.id.close: {
                activity.finish();
                // Stay time is the current time minus activity.openTime in milliseconds; for
                // example, opened at 1000 and closed at 6000 logs 5000.
                StatsLogger.logEvent("path_supersearch", "supersearch_stay_time", (System.currentTimeMillis() - activity.openTime));
                break;
            }
        }
    }
}
