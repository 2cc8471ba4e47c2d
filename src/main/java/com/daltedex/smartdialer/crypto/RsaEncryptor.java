/*
 * Encrypts byte arrays with a fixed RSA public key under raw RSA (no padding) and exposes the
 * ciphertext through CipherOutput as bytes or URL-safe Base64. The constructor parses the embedded
 * key before initialising the cipher in encrypt mode; initCipher depends on that order because it
 * reads publicKey. encrypt stores its output in result and returns this for chaining.
 */
package com.daltedex.smartdialer.crypto;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaEncryptor implements CipherOutput {
    private Cipher cipher;
    private RSAPublicKey publicKey;
    private byte[] publicKeyBytes;
    private byte[] result;

    public RsaEncryptor() {
        // The argument is a Base64 X.509 SubjectPublicKeyInfo encoding of the public key, decoded
        // with Base64.DEFAULT.
        loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfcsaNYezpZ8VbkRZbdAQ5utn9EISwZS4RX8MyauuqviWxjGsbNiCFRfCZKAPaghK1uxTwhSvRRwmVTR7GbsHGnoKPIB8e/S1haO8ypujI/EmH9SCML3XyRV7iA5iHbeO8efnqjzSPTPngfOGbniSv7GkEN319wi3vqAmCXqYUKwIDAQAB");
        initCipher();
    }

    public CipherOutput encrypt(byte[] data) {
        if (data != null && cipher != null) {
            // Cleared first, so a rejected input leaves null rather than an earlier ciphertext.
            result = null;
            try {
                // Without padding, the whole input is encrypted as a single RSA block, so it
                // cannot be larger than the key's modulus.
                result = cipher.doFinal(data);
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

    private void initCipher() {
        try {
            cipher = Cipher.getInstance("RSA/None/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        if (cipher != null) {
            try {
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            } catch (InvalidKeyException e) {

            }
        }
    }

    private void loadPublicKey(String publicKeyBase64) {
        if (publicKeyBase64 != null) {
            publicKeyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
            parsePublicKey(publicKeyBytes);
        }
    }

    /**
     * A failed KeyFactory lookup or key-spec parse is logged and leaves publicKey null.
     */
    private void parsePublicKey(byte[] publicKeyBytes) {
        if (publicKeyBytes != null) {
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = null;
            try {
                keyFactory = KeyFactory.getInstance("RSA");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            if (keyFactory != null) {
                try {
                    // A KeyFactory for RSA returns RSA public keys, so the cast matches.
                    publicKey = (RSAPublicKey) keyFactory.generatePublic(publicKeySpec);
                } catch (InvalidKeySpecException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
