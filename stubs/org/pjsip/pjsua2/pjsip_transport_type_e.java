// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): a constant set of the library.
package org.pjsip.pjsua2;

public enum pjsip_transport_type_e {
    PJSIP_TRANSPORT_TCP(2),
    ;

    private final int value;

    pjsip_transport_type_e(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
