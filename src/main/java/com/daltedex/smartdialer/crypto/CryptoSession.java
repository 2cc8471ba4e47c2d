/*
 * Builds one session key. The AesEncryptor creates 16 key bytes, an AesDecryptor is built on the
 * same bytes, and those bytes are RSA-encrypted into the Base64 string that getEncryptedKey
 * returns.
 */
package com.daltedex.smartdialer.crypto;

public class CryptoSession {
    /*
    AES 加密
     */
    private AesEncryptor aesEncryptor;
    private AesDecryptor aesDecryptor;
    private byte[] aesKey;

    private String ivBase64;

    /*
    公钥加密
     */
    private RsaEncryptor rsa;
    private String encryptedKey;

    public CryptoSession() {
        aesEncryptor = new AesEncryptor();
        // Must be read before init, which hands aesKey to both the decryptor and the RSA step.
        aesKey = aesEncryptor.getIvBytes();
        init();
    }

    private void init() {
        ivBase64 = aesEncryptor.getIvBase64();
        aesDecryptor = new AesDecryptor(aesKey);
        rsa = new RsaEncryptor();
        encryptedKey = rsa.encrypt(aesKey).toBase64();
    }

    public AesEncryptor getAesEncryptor() {
        return aesEncryptor;
    }

    public AesDecryptor getAesDecryptor() {
        return aesDecryptor;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }
}
