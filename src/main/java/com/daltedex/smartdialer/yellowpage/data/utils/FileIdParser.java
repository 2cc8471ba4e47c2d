package com.daltedex.smartdialer.yellowpage.data.utils;

/**
 * The row id of a number in the offline databases: the digits of its international form, so
 * "+8613812345678" is 8613812345678. -1 when the number has other characters or is too long.
 */
public class FileIdParser {

    public static long parse(String number) {
        String digits = number.startsWith("+") ? number.substring(1) : number;
        if (digits.isEmpty() || digits.length() > 18) {
            return -1;
        }
        for (int i = 0; i < digits.length(); i++) {
            if (!Character.isDigit(digits.charAt(i))) {
                return -1;
            }
        }
        return Long.parseLong(digits);
    }
}
