package com.daltedex.smartdialer.telephony;

/**
 * A method chain could not be resolved or its call failed.
 */
class InvokeException extends Exception {

    InvokeException(String message) {
        super(message);
    }

    InvokeException(String message, Throwable cause) {
        super(message, cause);
    }
}
