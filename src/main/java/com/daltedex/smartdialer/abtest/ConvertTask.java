package com.daltedex.smartdialer.abtest;

import android.os.AsyncTask;

import com.daltedex.smartdialer.utils.debug.DebugLog;

/**
 * Calls client.a(experimentName) off the UI thread and only logs the outcome. Nothing is stored.
 */
class ConvertTask extends AsyncTask<Void, Void, com.seatgeek.sixpack.b_2> {
    final com.seatgeek.sixpack.c client;
    final String experimentName;
    final SixpackManager manager;

    ConvertTask(SixpackManager manager, com.seatgeek.sixpack.c client, String experimentName) {
        this.manager = manager;
        this.client = client;
        this.experimentName = experimentName;
    }

    @Override
    protected com.seatgeek.sixpack.b_2 doInBackground(Void... params) {
        return doConvert(params);
    }

    @Override
    protected void onPostExecute(com.seatgeek.sixpack.b_2 result) {
        handleConvert(result);
    }

    /**
     * Any exception from the call is swallowed and becomes null, so every failure reaches
     * handleConvert as null.
     */
    protected com.seatgeek.sixpack.b_2 doConvert(Void... params) {
        com.seatgeek.sixpack.b_2 result = null;
        try {
            result = client.a(experimentName);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Both branches log at error level. Null means the call either threw or returned null.
     */
    protected void handleConvert(com.seatgeek.sixpack.b_2 result) {
        if( result == null) {
            DebugLog.logError("Tester", "convert fail 1");
        } else {
            DebugLog.logError("Tester", "convert success");
        }
    }
}
