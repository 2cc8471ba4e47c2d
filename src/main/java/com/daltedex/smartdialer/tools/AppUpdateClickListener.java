/*
 * Handles clicks on the update screen. A click on a view with id 0 or 1 treats that view as the
 * progress bar for the update item in its tag and makes it the activity's current bar. It then
 * starts downloading the item's URL with a DownloadProgressListener that reports back to this
 * screen, and records start stats. The back button finishes the activity.
 */
package com.daltedex.smartdialer.tools;

import android.view.View;

import com.daltedex.smartdialer.widget.UpdateProgressBar;
import com.daltedex.common.R;

class AppUpdateClickListener implements View.OnClickListener {

    final AppUpdateActivity activity;

    AppUpdateClickListener(AppUpdateActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 0:
            case 1:
                AppUpdateActivity.AppUpdateInfo item = (AppUpdateActivity.AppUpdateInfo) v.getTag();
                activity.currentBar = (UpdateProgressBar) v;
                DownloadProgressListener listener = new DownloadProgressListener(this, item);
                activity.helper.startDownload(item.url, false, listener);

                // The start entries go into the activity's shared stat map.
                // DownloadProgressListener.onComplete adds the finish entry, records the map and
                // clears it.
                activity.statMap.put("download_start", item.version);
                activity.statMap.put("info_from_presentation", activity.infoFromPresentation);
                break;
            case R.id.funcbar_back:
                activity.finish();
                break;
        }
    }
}
