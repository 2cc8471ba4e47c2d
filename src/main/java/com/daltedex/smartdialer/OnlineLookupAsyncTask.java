package com.daltedex.smartdialer;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks the typed number up online; if the input is still the same when the answer comes, its
 * name goes beside the number and its recommendations show.
 */
class OnlineLookupAsyncTask extends AsyncTask<Void, Void, YellowPageCallerIdResult> {
    final DialerSlideScreen.OnlineLookupTask task;

    OnlineLookupAsyncTask(DialerSlideScreen.OnlineLookupTask task) {
        this.task = task;
    }

    @Override
    protected YellowPageCallerIdResult doInBackground(Void... params) {
        CallerIdLookup.fetchCallerId(task.number, null, null, new ConcurrentHashMap<String, Object>(), false);
        return CallerIdLookup.getCachedResult(task.number);
    }

    @Override
    protected void onPostExecute(YellowPageCallerIdResult result) {
        DialerSlideScreen screen = task.screen;
        task.hasResult = result != null && !result.isEmpty();
        task.failed = result == null;
        if (!task.hasResult || !task.input.equals(screen.currentInput)) {
            return;
        }
        if (!TextUtils.isEmpty(result.name)) {
            screen.numberAttrView.setText(TextUtils.isEmpty(task.attribution) ? result.name
                    : task.attribution + " " + result.name);
        }
        if (result.getRecommendations() != null) {
            screen.showRecommendations(result.getRecommendations(), false, false);
        }
    }
}
