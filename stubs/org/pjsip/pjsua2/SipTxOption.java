// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
package org.pjsip.pjsua2;

public class SipTxOption {
    private String targetUri = "";
    private SipHeaderVector headers = new SipHeaderVector();

    public void setTargetUri(String targetUri) {
        this.targetUri = targetUri;
    }

    public String getTargetUri() {
        return targetUri;
    }

    public SipHeaderVector getHeaders() {
        return headers;
    }
}
