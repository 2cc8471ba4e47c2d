package com.daltedex.smartdialer.sms.datastruct;

/**
 * Currency of the amounts in a bank message; written into the bill's JSON by name.
 */
public enum SMSBankCurrency {
    CNY,
    USD,
    EUR,
    HKD
}
