package com.daltedex.smartdialer.sms;

/**
 * What the server returns for an uploaded message: the analysed message as JSON, the todo that it
 * makes and any public-number message that comes with it. Filled by NetEngine.syncSms.
 */
public class SmsSyncResult {
    public String sms;

    public String todoKey;

    public String todoTitle;

    public String todoContent;

    public String todoIconPath;

    public String todoClickUrl;

    public String todoIndicatorText;

    public String personal;

    public long notifyTime;

    public String messageNew;
}
