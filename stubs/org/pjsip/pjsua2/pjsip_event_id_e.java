// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): a constant set of the library.
package org.pjsip.pjsua2;

public enum pjsip_event_id_e {
    PJSIP_EVENT_UNKNOWN(0),
    PJSIP_EVENT_TSX_STATE(5),
    ;

    private final int value;

    pjsip_event_id_e(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
