package com.daltedex.smartdialer.telephony;

/**
 * The server's answer on whether this model has a newer hand-made dual-SIM info; filled by
 * NetEngine.judgeDualSimInfoManual.
 */
public class DualSimManualInfo {
    public int manualVersion;
}
