/*
 * Only for a logged-in account, asks VoipC2cUtils to refresh privileges, passing true. A
 * logged-out run still gets stamped as run.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;

class VoipPrivilegeQueryTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {
        if (AccountLogoutUtil.isLoggedIn()) {
            VoipC2cUtils.refreshPrivilegeIfNeeded(true);
        }
    }
}
