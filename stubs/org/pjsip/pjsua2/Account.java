// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
// The stand-in's server accepts what it is sent: a registration (also the one that a modified
// account sends) is answered 200 and is then active, OPTIONS are answered 200, and a registered
// account can be rung (ringIncoming). The answers reach the account through the endpoint's event
// queue.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class Account {
    private static final ArrayList<Account> registered = new ArrayList<>();

    private AccountConfig config;
    private boolean created;
    private boolean active;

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
        setRegistration(true);
    }

    public void setRegistration(boolean renew) {
        if (!created) {
            throw new IllegalStateException("account not created");
        }
        log((renew ? "registering to " : "unregistering from ") + config.getRegConfig().getRegistrarUri());
        answer(() -> {
            synchronized (registered) {
                active = renew;
                registered.remove(this);
                if (renew) {
                    registered.add(this);
                }
            }
            onRegState(new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, "OK", 200, ok()));
        });
    }

    public void sendOptionsRequest(SendOptionsRequestParam prm) {
        log("OPTIONS to " + prm.getTxOption().getTargetUri());
        answer(() -> onOptionsResponse(new OnOptionsResponseParam(pjsip_status_code.PJSIP_SC_OK, "OK", ok())));
    }

    public AccountInfo getInfo() {
        return new AccountInfo(active);
    }

    /**
     * The server rings every registered account with a call from the caller's SIP URI, for
     * example "sip:+8613900139000@127.0.0.1"; returns whether an account was there to ring.
     */
    public static boolean ringIncoming(String from) {
        ArrayList<Account> accounts;
        synchronized (registered) {
            accounts = new ArrayList<>(registered);
        }
        for (Account account : accounts) {
            int id = Call.incoming("<" + from + ">");
            account.answer(() -> account.onIncomingCall(new OnIncomingCallParam(id,
                    new SipRxData("INVITE " + account.config.getIdUri() + " SIP/2.0\r\nFrom: <" + from + ">\r\n\r\n"))));
        }
        return !accounts.isEmpty();
    }

    private static SipRxData ok() {
        return new SipRxData("SIP/2.0 200 OK\r\n\r\n");
    }

    private void answer(Runnable event) {
        Endpoint ep = Endpoint.instance();
        if (ep != null) {
            ep.post(event);
        }
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onOptionsResponse(OnOptionsResponseParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void delete() {
        created = false;
        synchronized (registered) {
            active = false;
            registered.remove(this);
        }
    }

    static void log(String msg) {
        Endpoint ep = Endpoint.instance();
        if (ep != null) {
            ep.log(4, msg);
        }
    }
}
