// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
// The digits are kept as played; with no sound device they are not heard.
package org.pjsip.pjsua2;

public class ToneGenerator extends AudioMedia {
    private ToneDigitVector playing;

    public void createToneGenerator() {
    }

    public void playDigits(ToneDigitVector digits) {
        playing = digits;
    }

    public void stop() {
        playing = null;
    }

    public void delete() {
        playing = null;
    }
}
