/*
 * Asks NetEngine about the given numbers and calls back only on a 2000 result. The userExistInfo
 * object is created with the task and handed to userExists, and that same object is what the
 * callback receives.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.voip.entry.UserExistInfo;

final class UserExistsTask extends CustomAsyncTask<Void, Void, Integer> {
    final String[] numbers;
    final C2CSender.UserExistCallback callback;
    UserExistInfo userExistInfo = new UserExistInfo(null, -1);

    UserExistsTask(String[] numbers, C2CSender.UserExistCallback callback) {
        this.numbers = numbers;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return checkUserExists(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    protected Integer checkUserExists(Void[] params) {
        // Logged out yields -1, which deliverResult ignores, so no callback fires.
        return (AccountLogoutUtil.isLoggedIn())
                ? NetEngine.getInst().userExists(numbers, userExistInfo) : -1;
    }

    protected void deliverResult(Integer result) {
        // Any result other than 2000, including the -1 above, ends the task with no callback at
        // all.
        if (callback != null && result == 2000) {
            callback.onUserExist(userExistInfo);
        }
    }
}
