package com.daltedex.smartdialer.yellowpage.data.datastruct;

/**
 * What kind of number a number is: a normal one, one the number rules mark as fraud, crank or
 * VoIP, or a short service number.
 */
public enum PhoneInfo {
    NORMAL,
    FRAUD,
    CRANK,
    VOIP,
    SERVICE
}
