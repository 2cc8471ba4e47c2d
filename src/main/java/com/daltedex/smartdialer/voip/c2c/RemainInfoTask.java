/*
 * Task that fetches the account's remaining-balance info through NetEngine and hands it to an
 * AccountRemainCallback. onPostExecute casts the returned object back to AccountRemainInfo before
 * delivering it.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.voip.entry.AccountRemainInfo;

final class RemainInfoTask extends CustomAsyncTask {
    final C2CSender.AccountRemainCallback callback;
    RemainInfoTask(C2CSender.AccountRemainCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Executed with no arguments, so the params are not read.
        return fetchRemainInfo();
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((AccountRemainInfo) o);
    }

    protected AccountRemainInfo fetchRemainInfo(final Void... v) {
        return NetEngine.getInst().getRemainInfo();
    }

    /**
     * With no callback the info is dropped; a null info still reaches a callback that exists, and
     * RemainInfoCallback then skips its refresh.
     */
    protected void deliverResult(AccountRemainInfo pendingResult) {
        if (null != callback) {
            callback.onAccountRemain(pendingResult);
        }
    }
}
