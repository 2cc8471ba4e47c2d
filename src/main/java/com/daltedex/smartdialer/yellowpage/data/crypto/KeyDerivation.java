/*
 * Turns seed strings into AES key and IV bytes by hashing each seed plus a fixed suffix with MD5,
 * then XOR-mixing the IV digest. Both return null for a null seed.
 */
package com.daltedex.smartdialer.yellowpage.data.crypto;

import com.daltedex.smartdialer.yellowpage.data.utils.OfflineDataException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyDerivation {
    public static byte[] deriveIv(String seed) throws OfflineDataException {
        byte[] result = md5Digest(seed);
        if (result != null) {
            result = mixBytes(result);
        }
        return result;
    }

    public static byte[] deriveKey(String seed) throws OfflineDataException {
        byte[] result = md5Digest(seed);
        return result;
    }

    private static byte[] md5Digest(String data) throws OfflineDataException {
        byte[] md5Bytes = null;
        if (data != null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, so a non-ASCII seed can hash
                // differently under another charset; the digest is always 16 bytes.
                md5.update((data + "m_d_5_suffix").getBytes());
                md5Bytes = md5.digest();
            } catch (NoSuchAlgorithmException e) {
                throw new OfflineDataException("md5 no such algorithm");
            }
        }
        return md5Bytes;
    }

    private static byte[] mixBytes(byte[] data) {
        byte[] mixedData = new byte[data.length];
        // XORs even-index bytes with 20 and odd-index bytes with 14 into a new array; for example
        // 0x00,0x00 becomes 0x14,0x0E. The 16-byte digest keeps n + 1 in range.
        for (int n = 0; n < data.length; n = n + 2) {
            mixedData[n] = (byte) (data[n] ^ (byte)20);
            mixedData[n + 1] = (byte) (data[n + 1] ^ (byte)14);
        }
        return mixedData;
    }
}
