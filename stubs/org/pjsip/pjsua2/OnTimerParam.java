// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
package org.pjsip.pjsua2;

public class OnTimerParam {
    private SWIGTYPE_p_void userData;

    OnTimerParam(SWIGTYPE_p_void userData) {
        this.userData = userData;
    }

    public SWIGTYPE_p_void getUserData() {
        return userData;
    }
}
