// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
package org.pjsip.pjsua2;

public class SipEvent {
    private pjsip_event_id_e type;
    private SipEventBody body;

    SipEvent(pjsip_event_id_e type, SipEventBody body) {
        this.type = type;
        this.body = body;
    }

    public pjsip_event_id_e getType() {
        return type;
    }

    public SipEventBody getBody() {
        return body;
    }
}
