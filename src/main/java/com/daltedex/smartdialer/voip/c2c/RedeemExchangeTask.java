/*
 * Task that sends an exchange code through NetEngine and passes the server's integer result code
 * to a callback. The first execute argument must be the code as a String, because doInBackground
 * casts the params to String[] and redeemCode reads only index zero.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;

final class RedeemExchangeTask extends CustomAsyncTask {
    final C2CSender.ResultCodeCallback callback;
    RedeemExchangeTask(C2CSender.ResultCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return redeemCode((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Integer) result);
    }

    protected Integer redeemCode(final String... exchangeCode) {
        final String code = exchangeCode[0];
        return NetEngine.getInst().redeemExchange(code);
    }

    protected void notifyResult(Integer integer) {
        // With no callback the code is dropped; a null Integer is still forwarded when a callback
        // exists.
        if (null != callback) {
            callback.onResult(integer);
        }
    }

}
