package com.daltedex.presentation.sdk;

import java.util.List;

/**
 * Receives the push messages of the services that the app registers.
 */
public interface IMessageDriver {
    String getAccessId();

    List<String> registerServiceIds();

    void onMessageReceived(String serviceId, String loginToken, String data);

    String getGoogleAppId();

    String getDefaultSenderId();
}
