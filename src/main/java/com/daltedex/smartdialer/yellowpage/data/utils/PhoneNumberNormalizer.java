package com.daltedex.smartdialer.yellowpage.data.utils;

import com.daltedex.smartdialer.model.PhoneNumber;

/**
 * The international form ("+86...") in which the offline databases key their numbers.
 */
public class PhoneNumberNormalizer {

    public static String normalize(String phoneNumber) {
        return new PhoneNumber(phoneNumber).getInternational();
    }
}
