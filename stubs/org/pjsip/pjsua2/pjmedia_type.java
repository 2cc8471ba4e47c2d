// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): a constant set of the library.
package org.pjsip.pjsua2;

public enum pjmedia_type {
    PJMEDIA_TYPE_AUDIO(1),
    ;

    private final int value;

    pjmedia_type(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
