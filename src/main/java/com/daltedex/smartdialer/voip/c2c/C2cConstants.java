package com.daltedex.smartdialer.voip.c2c;

/**
 * Addresses of the free call service's pages, on the same host as its other pages.
 */
final class C2cConstants {
    static final String feedbackUrl = "http://dialer-voip.example/voip/feedback";

    private C2cConstants() {
    }
}
