/*
 * Fetches account info synchronously from the network engine inside run and passes whatever item
 * comes back straight to VoipC2cUtils.savePrivilegeInfo.
 */
package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.net.AccountInfoItem;
import com.daltedex.smartdialer.net.NetEngine;

final class AccountInfoRunnable implements Runnable {
        AccountInfoRunnable() {}

        @Override
        public void run() {
            AccountInfoItem item = NetEngine.getInst().getAccountInfo();
            VoipC2cUtils.savePrivilegeInfo(item);
        }
    }
