package com.daltedex.smartdialer.abtest;

import android.os.AsyncTask;

/**
 * Calls client.participate() on a worker thread, then stores the outcome in preferences on the UI thread.
 */
class ParticipateTask extends AsyncTask<Void, Void, com.seatgeek.sixpack.ParticipatingExperiment> {
    final SixpackManager manager;
    final com.seatgeek.sixpack.Experiment client;

    ParticipateTask(SixpackManager manager, com.seatgeek.sixpack.Experiment client) {
        this.manager = manager;
        this.client = client;
    }

    @Override
    protected com.seatgeek.sixpack.ParticipatingExperiment doInBackground(Void... params) {
        return doParticipate(params);
    }

    @Override
    protected void onPostExecute(com.seatgeek.sixpack.ParticipatingExperiment result) {
        handleResult(result);
    }

    protected com.seatgeek.sixpack.ParticipatingExperiment doParticipate(Void... params) {
        return client.participate();
    }

    /**
     * Runs on the UI thread after doInBackground. It writes result.selectedAlternative.name under the key client.name.
     */
    protected void handleResult(com.seatgeek.sixpack.ParticipatingExperiment result) {
        //noinspection ConstantConditions
        manager.setPrefValue(client.name, result.selectedAlternative.name);
    }


}
