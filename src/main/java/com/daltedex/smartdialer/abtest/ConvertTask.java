/*
 * Runs one conversion for a named experiment. The manager starts this task, doInBackground makes
 * the network call through doConvert, and onPostExecute passes the outcome to handleConvert on the
 * UI thread. The manager reference is kept but not read here.
 */
package com.daltedex.smartdialer.abtest;

import android.os.AsyncTask;

import com.daltedex.smartdialer.utils.debug.DebugLog;

/**
 * Calls client.convert(experimentName) off the UI thread and only logs the outcome. Nothing is stored.
 */
class ConvertTask extends AsyncTask<Void, Void, com.seatgeek.sixpack.ConvertedExperiment> {
    final com.seatgeek.sixpack.Experiment client;
    final String experimentName;
    final SixpackManager manager;

    ConvertTask(SixpackManager manager, com.seatgeek.sixpack.Experiment client, String experimentName) {
        this.manager = manager;
        this.client = client;
        this.experimentName = experimentName;
    }

    @Override
    protected com.seatgeek.sixpack.ConvertedExperiment doInBackground(Void... params) {
        return doConvert(params);
    }

    @Override
    protected void onPostExecute(com.seatgeek.sixpack.ConvertedExperiment result) {
        handleConvert(result);
    }

    protected com.seatgeek.sixpack.ConvertedExperiment doConvert(Void... params) {
        com.seatgeek.sixpack.ConvertedExperiment result = null;
        // Any exception from convert leaves result null, so handleConvert reports it as a failure
        // and the task does not crash.
        try {
            result = client.convert(experimentName);
        } catch (Exception e) {
        }
        return result;
    }

    protected void handleConvert(com.seatgeek.sixpack.ConvertedExperiment result) {
        // Null covers both a thrown exception and a null return from convert.
        if( result == null) {
            DebugLog.logError("Tester", "convert fail 1");
        } else {
            DebugLog.logError("Tester", "convert success");
        }
    }
}
