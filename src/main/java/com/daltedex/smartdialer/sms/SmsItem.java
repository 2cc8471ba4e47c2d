package com.daltedex.smartdialer.sms;

/**
 * One message read from the SMS provider. Lists read the sender as number or address and the
 * time as time or date, so each pair holds the same value; name is what a list shows as title.
 */
public class SmsItem {
    public long id;

    public String address;

    public String number;

    public String name;

    public String body;

    public long date;

    public long time;

    public long threadId;

    public String serviceCenter;

    public SmsItem(long id, String address, String body, long date, long threadId, String serviceCenter) {
        this.id = id;
        this.address = address;
        this.number = address;
        this.name = address;
        this.body = body;
        this.date = date;
        this.time = date;
        this.threadId = threadId;
        this.serviceCenter = serviceCenter;
    }
}
