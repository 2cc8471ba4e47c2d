// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
// A media port of the conference bridge: it records which ports it transmits to.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class AudioMedia extends Media {
    final ArrayList<AudioMedia> sinks = new ArrayList<>();

    public void startTransmit(AudioMedia sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void stopTransmit(AudioMedia sink) {
        sinks.remove(sink);
    }

    public static AudioMedia typecastFromMedia(Media media) {
        return (AudioMedia) media;
    }
}
