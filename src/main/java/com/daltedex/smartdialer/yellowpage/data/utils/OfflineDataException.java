package com.daltedex.smartdialer.yellowpage.data.utils;

/**
 * An offline yellow-page database could not be opened, read or decrypted.
 */
public class OfflineDataException extends Exception {

    public OfflineDataException(String message) {
        super(message);
    }
}
