package com.daltedex.smartdialer.net;

/**
 * One message as it is uploaded to the server with NetEngine.uploadSmsHistory: who sent it to
 * which of the user's numbers, what it said, when, and how the blocking judged it.
 */
public class SmsData {
    /**
     * "auto" when blocking judged it on arrival, "recover" when the user restored it.
     */
    public String mode;

    /**
     * "incoming" or "outgoing".
     */
    public String type;

    public String thisPhone;

    public String otherPhone;

    public String content;

    public String serviceCenter;

    public long date;

    /**
     * Whether the sender is one of the user's contacts.
     */
    public boolean contact;

    public boolean isFakeServiceCenter;

    /**
     * "user_black", "user_white" or "normal".
     */
    public String addressType;

    /**
     * What made the blocking decide, such as "key_match".
     */
    public String contentType;

    public int blockType;
}
