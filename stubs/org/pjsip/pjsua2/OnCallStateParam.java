// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
package org.pjsip.pjsua2;

public class OnCallStateParam {
    private SipEvent e;

    OnCallStateParam(SipEvent e) {
        this.e = e;
    }

    public SipEvent getE() {
        return e;
    }
}
