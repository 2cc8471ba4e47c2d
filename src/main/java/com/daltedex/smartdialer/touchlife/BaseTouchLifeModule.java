package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;

/**
 * What the touch-life pages need of the app's session: the token that signs their requests.
 */
public class BaseTouchLifeModule {

    public String getToken() {
        return WebSearchLocalAssistant.getAuthToken();
    }
}
