// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
package org.pjsip.pjsua2;

public class CallInfo {
    private int id;
    private String callIdString;
    private String remoteContact;
    private pjsip_inv_state state;
    private String stateText;
    private String lastReason;
    private CallMediaInfoVector media;

    CallInfo(int id, String callIdString, String remoteContact, pjsip_inv_state state, String stateText, String lastReason, CallMediaInfoVector media) {
        this.id = id;
        this.callIdString = callIdString;
        this.remoteContact = remoteContact;
        this.state = state;
        this.stateText = stateText;
        this.lastReason = lastReason;
        this.media = media;
    }

    public int getId() {
        return id;
    }

    public String getCallIdString() {
        return callIdString;
    }

    public String getRemoteContact() {
        return remoteContact;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public String getStateText() {
        return stateText;
    }

    public String getLastReason() {
        return lastReason;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }
}
