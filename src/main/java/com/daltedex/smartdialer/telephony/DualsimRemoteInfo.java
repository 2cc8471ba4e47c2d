package com.daltedex.smartdialer.telephony;

/**
 * The server's dual-SIM info for this model: the packed info, whether it was made for exactly
 * this model, and whether the server knows the device; filled by NetEngine.getRemoteDualSimInfo.
 */
public class DualsimRemoteInfo {
    public String dsi;

    public boolean matched;

    public boolean deviceExist;
}
