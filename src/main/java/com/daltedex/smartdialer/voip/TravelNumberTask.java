/*
 * Background task that fetches the "travelnumber" online config through TravelNumberManager off
 * the main thread, using the context given at construction. It returns nothing to the caller.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.os.AsyncTask;

import com.daltedex.smartdialer.voip.c2c.TravelNumberManager;

class TravelNumberTask extends AsyncTask<Void, Void, Void> {
    final VoipFetchConfigReceiver receiver;

    final Context context;

    TravelNumberTask(VoipFetchConfigReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        TravelNumberManager.fetchOnlineConfig(context, "travelnumber");
        return null;
    }
}
