// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): a constant set of the library.
package org.pjsip.pjsua2;

public enum pjsip_status_code {
    PJSIP_SC_RINGING(180),
    PJSIP_SC_OK(200),
    PJSIP_SC_ALTERNATIVE_SERVICE(380),
    PJSIP_SC_FORBIDDEN(403),
    PJSIP_SC_CALL_TSX_DOES_NOT_EXIST(481),
    PJSIP_SC_BUSY_EVERYWHERE(600),
    ;

    private final int value;

    pjsip_status_code(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
