package com.daltedex.smartdialer.abtest;

import android.os.AsyncTask;

/**
 * Calls client.a() on a worker thread, then stores the outcome in preferences on the UI thread.
 */
class ParticipateTask extends AsyncTask<Void, Void, com.seatgeek.sixpack.e> {
    final SixpackManager manager;
    final com.seatgeek.sixpack.c client;

    ParticipateTask(SixpackManager manager, com.seatgeek.sixpack.c client) {
        this.manager = manager;
        this.client = client;
    }

    @Override
    protected com.seatgeek.sixpack.e doInBackground(Void... params) {
        return doParticipate(params);
    }

    @Override
    protected void onPostExecute(com.seatgeek.sixpack.e result) {
        handleResult(result);
    }

    protected com.seatgeek.sixpack.e doParticipate(Void... params) {
        return client.a();
    }

    /**
     * Runs on the UI thread after doInBackground. It writes result.b.a under the key client.b.
     */
    protected void handleResult(com.seatgeek.sixpack.e result) {
        //noinspection ConstantConditions
        manager.setPrefValue(client.b, result.b.a);
    }


}
