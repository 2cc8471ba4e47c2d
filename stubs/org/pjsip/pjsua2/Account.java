// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
// With no registrar to answer, a registration stays pending: it is never active and no
// registration or OPTIONS response arrives.
package org.pjsip.pjsua2;

public class Account {
    private AccountConfig config;
    private boolean created;

    public void create(AccountConfig config, boolean makeDefault) {
        this.config = config;
        this.created = true;
        log("account " + config.getIdUri() + " added");
    }

    public void modify(AccountConfig config) {
        if (!created) {
            throw new IllegalStateException("account not created");
        }
        this.config = config;
        log("account " + config.getIdUri() + " modified");
    }

    public void setRegistration(boolean renew) {
        if (!created) {
            throw new IllegalStateException("account not created");
        }
        log((renew ? "registering to " : "unregistering from ") + config.getRegConfig().getRegistrarUri());
    }

    public void sendOptionsRequest(SendOptionsRequestParam prm) {
        log("OPTIONS to " + prm.getTxOption().getTargetUri());
    }

    public AccountInfo getInfo() {
        return new AccountInfo(false);
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onOptionsResponse(OnOptionsResponseParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void delete() {
        created = false;
    }

    static void log(String msg) {
        Endpoint ep = Endpoint.instance();
        if (ep != null) {
            ep.log(4, msg);
        }
    }
}
