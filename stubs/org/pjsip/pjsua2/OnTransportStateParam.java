// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
package org.pjsip.pjsua2;

public class OnTransportStateParam {
    private pjsip_transport_state state;
    private SWIGTYPE_p_void hnd;

    OnTransportStateParam(pjsip_transport_state state, SWIGTYPE_p_void hnd) {
        this.state = state;
        this.hnd = hnd;
    }

    public pjsip_transport_state getState() {
        return state;
    }

    public SWIGTYPE_p_void getHnd() {
        return hnd;
    }
}
