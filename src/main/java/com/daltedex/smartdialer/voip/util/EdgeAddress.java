package com.daltedex.smartdialer.voip.util;

/**
 * The host and port of an edge (STUN/TURN) server, as picked by EdgeSelector or read from a STUN
 * mapped-address attribute.
 */
public class EdgeAddress {
    private final String host;
    private final int port;

    public EdgeAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** The host alone, as the SIP and callback requests address it. */
    public String getAddress() {
        return host;
    }

    /** "host:port", for logs and reports. */
    public String describe() {
        return host + ":" + port;
    }

    @Override
    public String toString() {
        return describe();
    }
}
