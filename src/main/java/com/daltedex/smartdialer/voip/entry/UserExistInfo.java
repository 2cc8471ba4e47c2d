package com.daltedex.smartdialer.voip.entry;

/**
 * Filled by NetEngine.userExists: for each asked number, in the same order, whether it is a user
 * of the free call service, and how many seconds to wait before asking again (-1 when unknown).
 */
public class UserExistInfo {
    private boolean[] resultList;
    private long sleepTime;

    public UserExistInfo(boolean[] resultList, long sleepTime) {
        this.resultList = resultList;
        this.sleepTime = sleepTime;
    }

    public boolean[] getResultList() {
        return resultList;
    }

    public long getSleepTime() {
        return sleepTime;
    }
}
