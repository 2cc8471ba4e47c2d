/*
 * Holds a flat set of call permissions, timing values and a score, and persists the whole object
 * through ObjectFileUtil under one fixed cache file name. Callers fill it with init and write it
 * with save. The static create reads the last saved copy back and yields null when loading returns
 * nothing.
 */
package com.daltedex.smartdialer.model.entity;

import com.daltedex.smartdialer.utils.ObjectFileUtil;

import java.io.Serializable;

public class AccountPolicyItem implements Serializable {

    public boolean canCall = false;
    public boolean canDisplay = false;
    public boolean enableOn3g = false;
    public long waitingTime = 0;
    public long remainingTime = 0;
    public long score = 0;

    public void init(boolean canCall, boolean canDisplay, boolean enableOn3g, long waitingTime, long remainingTime, long score) {
        this.canCall = canCall;
        this.canDisplay = canDisplay;
        this.enableOn3g = enableOn3g;
        this.waitingTime = waitingTime;
        this.remainingTime = remainingTime;
        this.score = score;
    }

    public void save() {
        ObjectFileUtil.saveObject(DEFAULT_SAVED_FILE, this);
    }

    public static AccountPolicyItem  create() {
        Object object = ObjectFileUtil.loadObject(DEFAULT_SAVED_FILE);
        if (object != null) {
            return (AccountPolicyItem) object;
        }
        return null;
    }

    /**
     * Kept fixed so that a file written by save can still be deserialized by create after
     * compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private static final String DEFAULT_SAVED_FILE = "account_policy_item.cache";

}
