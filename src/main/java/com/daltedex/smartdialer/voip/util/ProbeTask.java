/*
 * Runs the selector's receiveResponses in the background, filling the shared list until rounds
 * matching replies arrive or the timeout passes; an IOException is printed, the result is always
 * null, and selectEdge waits for it with get().
 */
package com.daltedex.smartdialer.voip.util;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

class ProbeTask extends AsyncTask<Void, Integer, Long> {
    final EdgeSelector owner;
    final List responses;
    final int rounds;

    ProbeTask(EdgeSelector owner, List responses, int rounds) {
        this.owner = owner;
        this.responses = responses;
        this.rounds = rounds;
    }

    @Override
    protected Long doInBackground(Void... params) {
        try {
            owner.receiveResponses(responses, rounds);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
