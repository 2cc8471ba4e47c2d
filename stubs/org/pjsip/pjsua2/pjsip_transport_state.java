// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): a constant set of the library.
package org.pjsip.pjsua2;

public enum pjsip_transport_state {
    PJSIP_TP_STATE_CONNECTED(0),
    PJSIP_TP_STATE_SHUTDOWN(2),
    ;

    private final int value;

    pjsip_transport_state(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
