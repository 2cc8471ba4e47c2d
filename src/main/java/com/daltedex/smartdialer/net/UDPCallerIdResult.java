package com.daltedex.smartdialer.net;

import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

/**
 * Outcome of one UDP caller-id query: the server that answered and its result, or the reason
 * there is none.
 */
public class UDPCallerIdResult {
    public String ipAddress;
    public YellowPageCallerIdResult ypResult;
    public String errorString;

    public UDPCallerIdResult(String ipAddress, YellowPageCallerIdResult ypResult) {
        this.ipAddress = ipAddress;
        this.ypResult = ypResult;
    }

    public UDPCallerIdResult(String errorString) {
        this.errorString = errorString;
    }
}
