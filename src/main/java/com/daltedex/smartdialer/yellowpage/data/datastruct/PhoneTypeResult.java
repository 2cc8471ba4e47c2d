package com.daltedex.smartdialer.yellowpage.data.datastruct;

/**
 * What the number rules say about a number: its PhoneInfo type, and a name and value where a
 * rule gives them.
 */
public class PhoneTypeResult extends PhoneRecord {
}
