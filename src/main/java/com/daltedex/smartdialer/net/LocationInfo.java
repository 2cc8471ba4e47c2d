package com.daltedex.smartdialer.net;

/**
 * Where a cell is, as NetEngine.getLocationInfo resolves it: its area code, with the leading 0
 * (as "010").
 */
public class LocationInfo {
    public String areaCode;
}
