// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
package org.pjsip.pjsua2;

public class OnOptionsResponseParam {
    private pjsip_status_code code;
    private String reason;
    private SipRxData rdata;

    OnOptionsResponseParam(pjsip_status_code code, String reason, SipRxData rdata) {
        this.code = code;
        this.reason = reason;
        this.rdata = rdata;
    }

    public pjsip_status_code getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public SipRxData getRdata() {
        return rdata;
    }
}
