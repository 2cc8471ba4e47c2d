// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): a constant set of the library.
package org.pjsip.pjsua2;

public enum pjsua_stun_use {
    PJSUA_STUN_USE_DISABLED(1),
    ;

    private final int value;

    pjsua_stun_use(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
