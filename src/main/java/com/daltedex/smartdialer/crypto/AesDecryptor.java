/*
 * Decrypts URL-safe Base64 AES ciphertext (ECB mode, PKCS5 padding) under either a given key or a
 * freshly generated 128-bit one, and hands back the plaintext through CipherOutput. decrypt keeps
 * its output in result and returns this, so callers chain it with toString, toBase64 or getBytes2.
 * Every call replaces the previous result.
 */
package com.daltedex.smartdialer.crypto;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor implements CipherOutput {
    private Cipher cipher;
    private SecretKey key;
    private byte[] keyBytes;
    private byte[] result;
    private SecretKeySpec keySpec;

    public AesDecryptor(byte[] aesKey) {
        initKey(aesKey);
        initCipher();
    }

    public AesDecryptor() {
        initKey(null);
        initCipher();
    }


    public CipherOutput decrypt(byte[] bytes, int flags) {
        if (bytes != null && cipher != null) {
            // Cleared first, so a failed decryption reads back as null rather than the previous
            // plaintext.
            result = null;
            try {
                // Input must use the same URL-safe, no-wrap Base64 flags that toBase64 produces;
                // malformed Base64 raises IllegalArgumentException from Base64.decode, which is
                // not caught here.
                bytes = Base64.decode(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
                // doFinal resets the cipher to its initialised state, so one instance can decrypt
                // many messages in turn.
                result = cipher.doFinal(bytes);
            } catch (IllegalBlockSizeException e) {

            } catch (BadPaddingException e) {

            }
        }
        return this;
    }

    public String encodeResult(int flags) {
        return result == null ? null : Base64.encodeToString(result, flags);
    }

    @Override
    public String toBase64() {
        return encodeResult(Base64.URL_SAFE | Base64.NO_WRAP);
    }

    @Override
    public String toString() {
        // The bytes become a String in the platform default charset.
        return result == null ? null : new String(result);
    }

    @Override
    public byte[] getBytes2() {
        return result;
    }

    private void initKey(byte[] aesKey) {
        // A null key means a random 128-bit key of 16 bytes. A given key is used as is; a length
        // AES rejects makes cipher.init throw an InvalidKeyException, which is caught.
        if (aesKey == null) {
            try {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                keyGenerator.init(128);
                key = keyGenerator.generateKey();
                keyBytes = key.getEncoded();
            } catch (NoSuchAlgorithmException e) {

            }
        } else {
            keyBytes = aesKey;
        }
        if (keyBytes != null) {
            keySpec = new SecretKeySpec(keyBytes, "AES");
        }
    }


    private void initCipher() {
        try {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {

        } catch (NoSuchPaddingException e) {

        }
        if (cipher != null && keySpec != null) {
            try {
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
            } catch (InvalidKeyException e) {

            }
        }
    }
}
