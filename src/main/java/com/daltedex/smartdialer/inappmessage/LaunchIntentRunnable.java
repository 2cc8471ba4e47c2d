/*
 * Starts the app's startup activity from the fullscreen activity held by a
 * FullscreenWebViewClient, then finishes that activity so it leaves the back stack.
 */
package com.daltedex.smartdialer.inappmessage;

import android.content.Intent;

import com.daltedex.smartdialer.utils.IntentFactory;

class LaunchIntentRunnable implements Runnable {
    final FullscreenConnect.FullscreenWebViewClient owner;

    LaunchIntentRunnable(FullscreenConnect.FullscreenWebViewClient ownerParam) {
        this.owner = ownerParam;
    }

    @Override
    public void run() {
        Intent intent = IntentFactory.getStartupIntent(this.owner.fullscreenConnect);
        this.owner.fullscreenConnect.startActivity(intent);
        this.owner.fullscreenConnect.finish();
    }
}
