/*
 * Mirrors one update item's download on the update screen. On start it prefixes the current bar's
 * label with an in-progress text and disables all bars, then moves the bar with each percent and
 * restores the item's title when the download ends. On completion it also records the collected
 * stats and empties the activity's map. On completion or failure the bars are re-enabled a second
 * later; on cancel they are re-enabled at once.
 */
package com.daltedex.smartdialer.tools;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class DownloadProgressListener implements AppUpdater.DownloadCallback {

    final AppUpdateActivity.AppUpdateInfo item;
    final AppUpdateClickListener parent;

    DownloadProgressListener(AppUpdateClickListener listener, AppUpdateActivity.AppUpdateInfo item) {
        this.parent = listener;
        this.item = item;
    }

    @Override
    public void onStart() {
        CharSequence text = parent.activity.currentBar.getText();
        String textStr = text.toString();
        // The prefix check keeps a second start on the same bar from adding the in-progress text
        // twice.
        if (!textStr.startsWith(parent.activity.getString(R.string.presentation_ing))) {
            parent.activity.currentBar.setText(String.format("%s%s", parent.activity.getString(R.string.presentation_ing), textStr));
        }
        parent.activity.currentBar.setProgress(0);
        parent.activity.setBarsEnabled(false);
    }

    @Override
    public void onProgress(int progress) {
        parent.activity.currentBar.setProgress(progress);
    }

    @Override
    public void onComplete() {
        parent.activity.currentBar.setText(item.title);
        AppContext2.getInstance().getHandler().postDelayed(new ProgressResetRunnable(this), 1000);

        parent.activity.statMap.put("download_finish", item.version);
        // A copy of the map is logged entry by entry and recorded under path_date. The activity's
        // map is then cleared, so the next download collects fresh stats.
        Map<String, Object> hashMap = new HashMap<String, Object>(parent.activity.statMap);
        Set<String> keyset = hashMap.keySet();
        for (String key : keyset) {
            DebugLog.logInfo("Dana", key + "|||" + hashMap.get(key));
        }
        StatsLogger.record("path_date", hashMap);
        parent.activity.statMap.clear();
    }

    @Override
    public void onFailed() {
        parent.activity.currentBar.setText(item.title);
        AppContext2.getInstance().getHandler().postDelayed(new ProgressResetDelayRunnable(this), 1000);
    }

    @Override
    public void onCancel() {
        parent.activity.currentBar.setText(item.title);
        parent.activity.setBarsEnabled(true);
    }
}
