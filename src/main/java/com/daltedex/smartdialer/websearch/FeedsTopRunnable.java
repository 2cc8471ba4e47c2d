package com.daltedex.smartdialer.websearch;

import android.app.Activity;
import android.content.Intent;

import com.daltedex.smartdialer.utils.IntentFactory;

/**
 * Takes the user from the page to the news feeds at the top of the index: the main screen opens
 * with "scroll_to_news", which the index slide acts on as it resumes.
 */
class FeedsTopRunnable implements Runnable {
    final WebSearchJavascriptInterface jsInterface;

    FeedsTopRunnable(WebSearchJavascriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        Activity activity = jsInterface.host.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = IntentFactory.getStartupIntent(activity);
        intent.putExtra("scroll_to_news", true);
        activity.startActivity(intent);
    }
}
