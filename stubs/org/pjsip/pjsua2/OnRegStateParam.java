// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
package org.pjsip.pjsua2;

public class OnRegStateParam {
    private pjsip_status_code code;
    private String reason;
    private int status;
    private SipRxData rdata;

    OnRegStateParam(pjsip_status_code code, String reason, int status, SipRxData rdata) {
        this.code = code;
        this.reason = reason;
        this.status = status;
        this.rdata = rdata;
    }

    public pjsip_status_code getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    public SipRxData getRdata() {
        return rdata;
    }
}
