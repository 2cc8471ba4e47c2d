/*
 * Plain holder for one SMS record's fields, with public members and no behavior.
 */
package com.daltedex.smartdialer.sms;

public class SmsRecord {
    public long id;

    public int kind;

    public long timestamp;

    public String body;

    public String sender;

    public String number;

    public int status;
}
