package com.daltedex.smartdialer.yellowpage.data.utils;

/**
 * Hex text to bytes, two digits a byte, either case.
 */
public class HexCodec {

    public static byte[] decode(String hex) throws OfflineDataException {
        if (hex == null || hex.length() % 2 != 0) {
            throw new OfflineDataException("hex text of odd length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new OfflineDataException("not a hex digit in: " + hex);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
