// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
package org.pjsip.pjsua2;

public class AccountNatConfig {
    private pjsua_stun_use sipStunUse;
    private pjsua_stun_use mediaStunUse;
    private int contactRewriteUse = 1;
    private boolean iceEnabled;
    private int iceMaxHostCands = -1;
    private boolean turnEnabled;
    private String turnServer = "";
    private String turnUserName = "";
    private String turnPassword = "";
    private String sipOutboundInstanceId = "";
    private String sipOutboundRegId = "";
    private long sipOutboundUse = 1;

    public void setSipStunUse(pjsua_stun_use use) {
        this.sipStunUse = use;
    }

    public void setMediaStunUse(pjsua_stun_use use) {
        this.mediaStunUse = use;
    }

    public void setContactRewriteUse(int use) {
        this.contactRewriteUse = use;
    }

    public void setIceEnabled(boolean enabled) {
        this.iceEnabled = enabled;
    }

    public void setIceMaxHostCands(int count) {
        this.iceMaxHostCands = count;
    }

    public void setTurnEnabled(boolean enabled) {
        this.turnEnabled = enabled;
    }

    public String getTurnServer() {
        return turnServer;
    }

    public void setTurnServer(String server) {
        this.turnServer = server;
    }

    public void setTurnUserName(String userName) {
        this.turnUserName = userName;
    }

    public void setTurnPassword(String password) {
        this.turnPassword = password;
    }

    public void setSipOutboundInstanceId(String id) {
        this.sipOutboundInstanceId = id;
    }

    public String getSipOutboundRegId() {
        return sipOutboundRegId;
    }

    public void setSipOutboundRegId(String id) {
        this.sipOutboundRegId = id;
    }

    public void setSipOutboundUse(long use) {
        this.sipOutboundUse = use;
    }
}
