/*
 * Encrypts strings or bytes with AES in ECB mode with PKCS5 padding, under key material made at
 * construction, and exposes the ciphertext through CipherOutput as raw bytes or URL-safe Base64.
 * The key material is the 16-byte ivBytes array. CryptoSession reads it through getIvBytes to
 * build a matching AesDecryptor and to RSA-encrypt it. encrypt stores its output in result and
 * returns this for chaining.
 */
package com.daltedex.smartdialer.crypto;

import android.os.Build;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor implements CipherOutput {
    private Cipher encryptCipher;
    private Cipher decryptCipher;
    private SecretKey key;
    private byte[] ivBytes; // 16
    /**
     * Holds the last ciphertext; a failed encrypt leaves the previous value in place because it is
     * not cleared first.
     */
    private byte[] result;
    private SecretKeySpec keySpec;

    public AesEncryptor() {
        initKeys(null);
        initCiphers();
    }

    public CipherOutput encrypt(String str) {
        if (str != null && encryptCipher != null) {
            try {
                // Strings are encoded as UTF-8 and then take the byte-array path.
                return encrypt(str.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public CipherOutput encrypt(byte[] data) {
        if (data != null && encryptCipher != null) {
            try {
                // PKCS5 padding rounds the length up to the next multiple of 16 and always adds at
                // least one byte: 5 bytes give 16, and 16 bytes give 32.
                result = encryptCipher.doFinal(data);
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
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
    public byte[] getBytes2() {
        return result;
    }

    public byte[] getIvBytes() {
        return ivBytes;
    }

    public String encodeIv(int flags) {
        return ivBytes == null ? null : Base64.encodeToString(ivBytes, flags);
    }

    public String getIvBase64() {
        return encodeIv(Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * The parameter shadows the field; the constructor passes null, so the random branch runs.
     */
    private void initKeys(byte[] ivBytes) {
        if (ivBytes == null) {
            try {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                SecureRandom secureRandom = null;
                // API 17 and above use the default SecureRandom; older releases request SHA1PRNG
                // by name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    secureRandom = new SecureRandom();
                } else {
                    secureRandom = SecureRandom.getInstance("SHA1PRNG");
                }
                keyGenerator.init(128, secureRandom);
                key = keyGenerator.generateKey();
                // randomUUID().toString() is 36 ASCII characters in 8-4-4-4-12 hex groups, so
                // copyOf keeps 16 bytes: 8 hex digits, a hyphen, 4 hex digits, a hyphen and 2 more
                // hex digits.
                this.ivBytes = Arrays.copyOf(UUID.randomUUID().toString().getBytes("UTF-8"), 16);
            } catch (NoSuchAlgorithmException e) {

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            this.ivBytes = ivBytes;
        }
        if (this.ivBytes != null) {
            // keySpec, built from ivBytes, is the key that both ciphers are initialised with.
            keySpec = new SecretKeySpec(this.ivBytes, "AES");
        }
    }

    private void initCiphers() {
        try {
            encryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        // Both ciphers share one keySpec, so decryptCipher reverses encryptCipher's output.
        if (encryptCipher != null) {
            try {
                encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
                decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
            } catch (InvalidKeyException e) {

            }
        }
    }
}
