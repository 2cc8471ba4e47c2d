// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
package org.pjsip.pjsua2;

public class AccountRegConfig {
    private String registrarUri = "";
    private long timeoutSec = 300;
    private long delayBeforeRefreshSec = 5;
    private boolean registerOnAdd = true;
    private SipHeaderVector headers = new SipHeaderVector();

    public void setRegistrarUri(String registrarUri) {
        this.registrarUri = registrarUri;
    }

    public String getRegistrarUri() {
        return registrarUri;
    }

    public void setTimeoutSec(long timeoutSec) {
        this.timeoutSec = timeoutSec;
    }

    public void setDelayBeforeRefreshSec(long delayBeforeRefreshSec) {
        this.delayBeforeRefreshSec = delayBeforeRefreshSec;
    }

    public void setRegisterOnAdd(boolean registerOnAdd) {
        this.registerOnAdd = registerOnAdd;
    }

    public boolean getRegisterOnAdd() {
        return registerOnAdd;
    }

    public SipHeaderVector getHeaders() {
        return headers;
    }

    public void setHeaders(SipHeaderVector headers) {
        this.headers = headers;
    }
}
