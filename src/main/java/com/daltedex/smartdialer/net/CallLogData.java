package com.daltedex.smartdialer.net;

/**
 * One finished call as NetEngine.uploadCallLog sends it: the other party, how long it lasted,
 * its kind and length class, whether the other party is an Android contact of this app's kind,
 * and where it was made.
 */
public class CallLogData {
    public String otherPhone;

    public long duration;

    public String callTypeStat;

    public String callDurationType;

    public boolean isGuaAndroidContact;

    public double lat;

    public double lon;
}
