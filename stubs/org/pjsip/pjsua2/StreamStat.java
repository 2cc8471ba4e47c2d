// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
// Statistics of a media stream; the stand-in has no stream, so none is made.
package org.pjsip.pjsua2;

public class StreamStat {
    RtcpStat rtcp;
    JbufState jbuf;

    StreamStat() {
    }

    public RtcpStat getRtcp() {
        return rtcp;
    }

    public JbufState getJbuf() {
        return jbuf;
    }
}
