package com.daltedex.smartdialer.publicnumber.core;

/**
 * Hears service-account messages arrive and get read (count is how many), and the user change
 * (count is the unread total of the new user).
 */
public interface PublicNumberListener {
    void onMessageArrive(String from, String messageId, int count);

    void onMessageRead(String from, String messageId, int count);

    void onUserChanged(int count);
}
