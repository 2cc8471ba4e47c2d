// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): a constant set of the library.
package org.pjsip.pjsua2;

public enum pjsua_call_media_status {
    PJSUA_CALL_MEDIA_ACTIVE(1),
    PJSUA_CALL_MEDIA_REMOTE_HOLD(3),
    ;

    private final int value;

    pjsua_call_media_status(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
