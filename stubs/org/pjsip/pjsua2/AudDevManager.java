// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
// No sound device: the list of devices is empty and the device media connect nothing.
package org.pjsip.pjsua2;

public class AudDevManager {
    private final AudioMedia captureDevMedia = new AudioMedia();
    private final AudioMedia playbackDevMedia = new AudioMedia();
    private int captureDev = -1;
    private int playbackDev = -1;
    private pjmedia_aud_dev_route outputRoute;

    public AudioDevInfoVector enumDev() {
        return new AudioDevInfoVector();
    }

    public void setPlayBackAndCaptureDev(int captureDev, int playbackDev) {
        this.captureDev = captureDev;
        this.playbackDev = playbackDev;
    }

    public void setEcOptions(long tailMsec, long options) {
    }

    public void setOutputRoute(pjmedia_aud_dev_route route, boolean keep) {
        outputRoute = route;
    }

    public AudioMedia getCaptureDevMedia() {
        return captureDevMedia;
    }

    public AudioMedia getPlaybackDevMedia() {
        return playbackDevMedia;
    }
}
