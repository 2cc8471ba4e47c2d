package com.daltedex.smartdialer.sms.util;

/**
 * Thrown when an SMS model file cannot be read, decoded or parsed.
 */
public class SMSModelLoadException extends Exception {

    public SMSModelLoadException(String message) {
        super(message);
    }
}
