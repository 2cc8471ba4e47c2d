/*
 * Fire-and-forget request that sends the session provider's token to the user ID endpoint; the
 * response is ignored.
 */
package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.touchlife.http.HttpFetcher;

final class UserIdRequest implements Runnable {
    @Override
    public void run() {
        HttpFetcher.fetch(
                "https://search.backend.example/yellowpage/getuserid?_token=" + TouchLifeManager.getInstance().sessionProvider.getToken());
    }
}
