/*
 * Lazily created singleton that switches c2c mode and flags the super dialer container for an
 * update.
 */
package com.daltedex.smartdialer.voip;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;

public class SuperDialerUpdater {

    private static SuperDialerUpdater instance = null;

    private SuperDialerUpdater() {
    }

    /**
     * The first null check has no lock. createInstance repeats it under the class lock, so
     * concurrent first calls still create only one instance.
     */
    public static SuperDialerUpdater getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;

    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new SuperDialerUpdater();
        }
    }

    public void setNeedUpdate(boolean bValue){
        VoipC2cUtils.setC2cModeOn(bValue);
        // The update flag is written as true for either value of bValue; only the c2c mode follows
        // the argument.
        PrefUtil.setKey("need_update_super_dialer_container", true);
    }

}
