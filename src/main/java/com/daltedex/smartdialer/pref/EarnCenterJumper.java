/*
 * Sends one earn-center event through the network engine singleton; PGestureSetting runs this on a
 * background executor.
 */
package com.daltedex.smartdialer.pref;

import com.daltedex.smartdialer.net.NetEngine;

class EarnCenterJumper implements Runnable {

    final PGestureSetting owner;

    EarnCenterJumper(PGestureSetting owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        NetEngine.getInst().earnCenterEvent("jumpwebalg_1717");
    }

}
