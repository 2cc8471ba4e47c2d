// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
package org.pjsip.pjsua2;

public class AccountMediaConfig {
    private boolean streamKaEnabled;
    private boolean lockCodecEnabled = true;

    public void setStreamKaEnabled(boolean streamKaEnabled) {
        this.streamKaEnabled = streamKaEnabled;
    }

    public void setLockCodecEnabled(boolean lockCodecEnabled) {
        this.lockCodecEnabled = lockCodecEnabled;
    }
}
