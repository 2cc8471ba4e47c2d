/*
 * Task that redeems an invite code through NetEngine and hands the resulting reward info to a
 * callback. The first execute argument must be the code as a String. doInBackground casts the
 * params to String[], and requestReward reads only index zero.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.voip.entry.InviteCodeRewardInfo;

final class InviteCodeTask extends CustomAsyncTask {
    final C2CSender.InviteRewardCallback callback;

    InviteCodeTask(C2CSender.InviteRewardCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestReward((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((InviteCodeRewardInfo) o);
    }

    protected InviteCodeRewardInfo requestReward(String... inviteCode) {
        return NetEngine.getInst().useInviteCode(inviteCode[0]);
    }

    protected void deliverResult(InviteCodeRewardInfo result) {
        // With no callback the result is dropped; a null result is still passed on when a callback
        // exists.
        if (null != this.callback) {
            callback.onInviteReward(result);
        }
    }



}
