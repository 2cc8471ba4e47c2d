/*
 * Sends a number and a verify code to NetEngine.requestVerifyCode, records the returned code with
 * DiagnoseHelper, and passes it to an optional callback; execute must supply the number first and
 * the code second.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.diagnose.DiagnoseHelper;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;

final class VerifyCodeTask extends CustomAsyncTask<String, Void, Integer> {
    final C2CSender.ValidateCallback callback;

    VerifyCodeTask(C2CSender.ValidateCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... args) {
        return verifyCode(args);
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    protected Integer verifyCode(String[] args) {
        // Fewer than two arguments throw ArrayIndexOutOfBoundsException here.
        String number = args[0];
        String verifycode = args[1];

        int result = NetEngine.getInst().requestVerifyCode(number, verifycode);
        DiagnoseHelper.putValue("*#2633#", "code_result", String.valueOf(result));

        return result;
    }

    protected void deliverResult(Integer result) {
        if (callback != null) {
            // Every result is delivered, not only success.
            callback.onResult(result);
        }
    }
}
