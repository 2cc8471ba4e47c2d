// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): a constant set of the library.
package org.pjsip.pjsua2;

public enum pjmedia_aud_dev_route {
    PJMEDIA_AUD_DEV_ROUTE_EARPIECE(2),
    ;

    private final int value;

    pjmedia_aud_dev_route(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
