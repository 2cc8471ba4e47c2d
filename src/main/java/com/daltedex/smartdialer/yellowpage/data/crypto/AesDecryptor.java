/*
 * Decrypts hex-encoded AES/CBC/PKCS5 data for the offline yellow-page store through one lazily
 * created shared instance. decryptString and decryptBytes both feed decryptRaw. decryptRaw derives
 * a 16-byte key from the caller's key string and an IV from a fixed seed via KeyDerivation,
 * un-swaps the ciphertext bytes and then runs the single Cipher. Every call re-initialises that
 * one Cipher before doFinal, so no key or IV from an earlier call carries over.
 */
package com.daltedex.smartdialer.yellowpage.data.crypto;

import com.daltedex.smartdialer.yellowpage.data.utils.HexCodec;
import com.daltedex.smartdialer.yellowpage.data.utils.OfflineDataException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    /**
     * Stays null if the runtime lacks this transformation; decryptRaw then skips decryption and
     * returns null instead of throwing.
     */
    private Cipher cipher = null;

    private AesDecryptor() {
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (NoSuchPaddingException | NoSuchAlgorithmException e) {
            cipher = null;
        }
    }

    // Swaps each byte pair in place and masks both bytes before decryption.
    private byte[] unswapBytes(byte[] data) {
        byte temp;
        // Example: input bytes 0x10,0x20 become 0x2C,0x1C. Valid CBC ciphertext is a multiple of
        // 16 bytes, so the pairs line up.
        for (int n = 0; n < data.length; n += 2) {
            temp = data[n];
            data[n] = (byte)(data[n + 1] ^ (byte)12);
            data[n + 1] = (byte)(temp ^ (byte)12);
        }

        return data;
    }

    public String decryptString(String data, String key) throws OfflineDataException {
        byte[] plain = decryptBytes(data, key);
        // Decoded with the platform default charset; null passes through when a null input was
        // given or the cipher could not be created.
        return (plain == null) ? null : new String(plain);
    }

    public byte[] decryptBytes(String data, String key) throws OfflineDataException {
        if (data == null || key == null) {
            return null;
        }

        return decryptRaw(HexCodec.decode(data), key);
    }

    private byte[] decryptRaw(byte[] data, String key) throws OfflineDataException {
        byte[] plain = null;

        if (cipher != null) {
            // The key string is non-null here because decryptBytes returns early on null, so
            // deriveKey yields its 16-byte MD5 digest, which makes an AES-128 key.
            byte[] keyBytes = KeyDerivation.deriveKey(key);
            Key aesKey = new SecretKeySpec(keyBytes, "AES");
            AlgorithmParameterSpec aesIv = new IvParameterSpec(KeyDerivation.deriveIv("acme_aes_vector"));
            try {
                // Each failure type maps to an OfflineDataException with its own message; with CBC
                // and PKCS5, a wrong key or corrupted data typically shows up as bad padding
                // rather than an invalid key.
                cipher.init(Cipher.DECRYPT_MODE, aesKey, aesIv);
                plain = cipher.doFinal(unswapBytes(data));
            } catch (InvalidKeyException e) {
                throw new OfflineDataException("decryption invalid key");
            } catch (InvalidAlgorithmParameterException e) {
                throw new OfflineDataException("decryption invalid param");
            } catch (BadPaddingException e) {
                throw new OfflineDataException("decryption bad padding");
            } catch (IllegalBlockSizeException e) {
                throw new OfflineDataException("decryption illegal blocksize");
            }
        }

        return plain;
    }

    public static AesDecryptor getInstance() {
        return AesDecryptor.InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialisation runs only once.
     */
    private static class InstanceHolder {
        public static AesDecryptor INSTANCE = new AesDecryptor();
    }
}
