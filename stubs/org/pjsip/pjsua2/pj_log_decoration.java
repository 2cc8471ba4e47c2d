// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): a constant set of the library.
package org.pjsip.pjsua2;

public enum pj_log_decoration {
    PJ_LOG_HAS_NEWLINE(1),
    PJ_LOG_HAS_CR(2),
    ;

    private final int value;

    pj_log_decoration(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
