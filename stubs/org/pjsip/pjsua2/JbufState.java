// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
// Statistics of a media stream; the stand-in has no stream, so none is made.
package org.pjsip.pjsua2;

public class JbufState {
    long size;
    long burst;
    long avgBurst;
    long prefetch;
    long lost;
    long discard;
    long empty;

    JbufState() {
    }

    public long getSize() {
        return size;
    }

    public long getBurst() {
        return burst;
    }

    public long getAvgBurst() {
        return avgBurst;
    }

    public long getPrefetch() {
        return prefetch;
    }

    public long getLost() {
        return lost;
    }

    public long getDiscard() {
        return discard;
    }

    public long getEmpty() {
        return empty;
    }
}
