// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
package org.pjsip.pjsua2;

public class CallMediaInfo {
    private long index;
    private pjmedia_type type;
    private pjsua_call_media_status status;

    CallMediaInfo(long index, pjmedia_type type, pjsua_call_media_status status) {
        this.index = index;
        this.type = type;
        this.status = status;
    }

    public long getIndex() {
        return index;
    }

    public pjmedia_type getType() {
        return type;
    }

    public pjsua_call_media_status getStatus() {
        return status;
    }
}
