package com.daltedex.smartdialer.voip.engine;

/**
 * What the engine tells its listener with a call status: the reason text, the call id and, when
 * the event came from a SIP message, that raw message so its headers can be read.
 */
public class CallEvent {

    private final String reason;
    private final String sipMessage;
    private final String callId;
    private final String peer;
    private final int code;

    public CallEvent(String reason) {
        this(reason, null, null);
    }

    public CallEvent(String reason, String sipMessage, String callId) {
        this.reason = reason;
        this.sipMessage = sipMessage;
        this.callId = callId;
        this.peer = null;
        this.code = 0;
    }

    public CallEvent(String reason, String callId, String peer, int code) {
        this.reason = reason;
        this.sipMessage = null;
        this.callId = callId;
        this.peer = peer;
        this.code = code;
    }

    public String getReason() {
        return reason;
    }

    public String getText() {
        return reason == null ? "" : reason;
    }

    public String getCallId() {
        return callId;
    }

    public String getPeer() {
        return peer;
    }

    public int getCode() {
        return code;
    }

    /**
     * The value of the first header line "name: value" of the SIP message, or null when there is
     * no message or no such header.
     */
    public String getHeader(String name) {
        if (sipMessage == null || name == null) {
            return null;
        }
        for (String line : sipMessage.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }
}
