/*
 * Result view shared by the AES and RSA classes: raw bytes or Base64.
 */
package com.daltedex.smartdialer.crypto;

public interface CipherOutput {
    String toBase64();

    byte[] getBytes2();
}
