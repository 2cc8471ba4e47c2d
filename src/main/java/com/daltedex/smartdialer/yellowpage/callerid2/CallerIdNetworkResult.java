package com.daltedex.smartdialer.yellowpage.callerid2;

/**
 * Answer of a caller-id query over TCP: the HTTP-like status (200 on success) and one
 * YellowPageCallerIdResult per queried number, in order. Filled by NetEngine.getCallerIdResults.
 */
public class CallerIdNetworkResult {
    public int errorCode;

    public YellowPageCallerIdResult[] result;
}
