// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
package org.pjsip.pjsua2;

public class UaConfig {
    private String userAgent = "";
    private boolean mainThreadOnly;
    private long threadCnt = 1;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setMainThreadOnly(boolean mainThreadOnly) {
        this.mainThreadOnly = mainThreadOnly;
    }

    public void setThreadCnt(long threadCnt) {
        this.threadCnt = threadCnt;
    }
}
