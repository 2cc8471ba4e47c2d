package com.daltedex.smartdialer.commercial;

/**
 * The ad server's answer to a show report: its message and whether the show was taken.
 */
public class SendShowCommercialResponse {
    public final String message;
    public final boolean success;

    public SendShowCommercialResponse(String message, boolean success) {
        this.message = message;
        this.success = success;
    }
}
