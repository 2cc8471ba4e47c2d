// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
// The stand-in's server rings the callee: an outgoing call goes CALLING, then EARLY (180 Ringing),
// and rings until it is hung up; nobody answers. An incoming call rung by the server
// (Account.ringIncoming) starts INCOMING. A hangup disconnects the call. State changes reach
// onCallState through the endpoint's event queue. There is no media stream.
package org.pjsip.pjsua2;

import java.util.HashMap;

public class Call {
    private static int nextId = 0;
    private static final HashMap<Integer, String> incomingFrom = new HashMap<>();

    private final Account account;
    private int id;
    private String callIdString = "";
    private String remoteContact = "";
    private pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private String lastReason = "";
    private CallOpParam opParamOfDel;

    public Call(Account account) {
        this(account, -1);
    }

    public Call(Account account, int callId) {
        this.account = account;
        this.id = callId;
        if (callId >= 0) {
            state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
            synchronized (Call.class) {
                remoteContact = incomingFrom.remove(callId);
            }
            callIdString = "incoming-" + callId;
        }
    }

    /** A call that the server rings: its id, by which the account is told of it. */
    static synchronized int incoming(String remoteContact) {
        int id = nextId++;
        incomingFrom.put(id, remoteContact);
        return id;
    }

    public void makeCall(String dstUri, CallOpParam prm) {
        if (id >= 0) {
            throw new IllegalStateException("call already in use");
        }
        synchronized (Call.class) {
            id = nextId++;
        }
        callIdString = java.util.UUID.randomUUID().toString();
        remoteContact = "<" + dstUri + ">";
        Account.log("INVITE " + dstUri);
        changeState(pjsip_inv_state.PJSIP_INV_STATE_CALLING, "");
        Endpoint ep = Endpoint.instance();
        if (ep != null) {
            ep.post(() -> {
                if (state == pjsip_inv_state.PJSIP_INV_STATE_CALLING) {
                    changeState(pjsip_inv_state.PJSIP_INV_STATE_EARLY, "Ringing");
                }
            });
        }
    }

    public void answer(CallOpParam prm) {
        pjsip_status_code code = prm.getStatusCode();
        if (code != null && code.swigValue() >= 300) {
            hangup(prm);
        } else if (code == null || code.swigValue() >= 200) {
            changeState(pjsip_inv_state.PJSIP_INV_STATE_CONNECTING, "OK");
        } else {
            changeState(pjsip_inv_state.PJSIP_INV_STATE_EARLY, code.name());
        }
    }

    public void hangup(CallOpParam prm) {
        if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            return;
        }
        pjsip_status_code code = prm.getStatusCode();
        changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code == null ? "Normal call clearing" : code.name());
    }

    private void changeState(pjsip_inv_state newState, String reason) {
        state = newState;
        lastReason = reason;
        Endpoint ep = Endpoint.instance();
        if (ep != null) {
            final OnCallStateParam prm = new OnCallStateParam(new SipEvent(pjsip_event_id_e.PJSIP_EVENT_UNKNOWN, null));
            ep.post(() -> onCallState(prm));
        }
    }

    public CallInfo getInfo() {
        return new CallInfo(id, callIdString, remoteContact, state, state.name().substring("PJSIP_INV_STATE_".length()),
                lastReason, new CallMediaInfoVector());
    }

    public int getId() {
        return id;
    }

    public Media getMedia(long medIdx) {
        return null;
    }

    public StreamStat getStreamStat(long medIdx) {
        throw new IllegalStateException("no media stream " + medIdx);
    }

    public void setStreamPostkidAddr(long medIdx, String addr, int retryLimit, float ratio) {
        throw new IllegalStateException("no media stream " + medIdx);
    }

    public void setStreamNetworkType(long medIdx, int networkType) {
        throw new IllegalStateException("no media stream " + medIdx);
    }

    public String getFinalPostkidAddr(long medIdx) {
        throw new IllegalStateException("no media stream " + medIdx);
    }

    /** The parameter that delete() hangs up with. */
    public void setOpParamOfDel(CallOpParam prm) {
        opParamOfDel = prm;
    }

    /** Ends the call without reporting it, as the library does when the call object goes. */
    public void delete() {
        if (id >= 0 && state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            Account.log("BYE " + remoteContact);
        }
        state = pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    public void onStreamDestroyed(OnStreamDestroyedParam prm) {
    }
}
