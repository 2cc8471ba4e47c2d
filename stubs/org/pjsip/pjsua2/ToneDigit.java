// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
package org.pjsip.pjsua2;

public class ToneDigit {
    private char digit;
    private short onMsec;
    private short offMsec;
    private short volume;

    public void setDigit(char digit) {
        this.digit = digit;
    }

    public void setOn_msec(short onMsec) {
        this.onMsec = onMsec;
    }

    public void setOff_msec(short offMsec) {
        this.offMsec = offMsec;
    }

    public void setVolume(short volume) {
        this.volume = volume;
    }
}
