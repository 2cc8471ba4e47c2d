// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
package org.pjsip.pjsua2;

public class AccountInfo {
    private final boolean regIsActive;

    AccountInfo(boolean regIsActive) {
        this.regIsActive = regIsActive;
    }

    public boolean getRegIsActive() {
        return regIsActive;
    }
}
