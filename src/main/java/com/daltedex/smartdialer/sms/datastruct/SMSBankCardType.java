package com.daltedex.smartdialer.sms.datastruct;

/**
 * Kind of card a bank message is about; written into the bill's JSON by name.
 */
public enum SMSBankCardType {
    DEBIT,
    CREDIT
}
