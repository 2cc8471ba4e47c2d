package com.daltedex.smartdialer;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;

/**
 * The "updatec2c" action of a popup: the free-call user list is asked for again.
 */
public class C2cUpdater {
    public static void update(String data) {
        VoipC2cUtils.sendUserListUpdate(AppContext2.getContext());
    }
}
