// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
// Statistics of a media stream; the stand-in has no stream, so none is made.
package org.pjsip.pjsua2;

public class RtcpStreamStat {
    long pkt;
    long discard;
    long dup;
    long loss;
    long reorder;

    RtcpStreamStat() {
    }

    public long getPkt() {
        return pkt;
    }

    public long getDiscard() {
        return discard;
    }

    public long getDup() {
        return dup;
    }

    public long getLoss() {
        return loss;
    }

    public long getReorder() {
        return reorder;
    }
}
