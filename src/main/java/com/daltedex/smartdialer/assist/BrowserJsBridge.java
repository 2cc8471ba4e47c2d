/*
 * Handles share results for the browser. A paired URL opens in a new browser instance, certain
 * errors close the screen, and a success string is run as script in the current page.
 */
package com.daltedex.smartdialer.assist;

import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.smartdialer.voip.ShareResultCallback;

class BrowserJsBridge implements ShareResultCallback {

    final BrowserActivity activity;

    BrowserJsBridge(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPairResult(String strUrl, String strTitle) {
        if (!TextUtils.isEmpty(strUrl)) {
            // An empty or null URL opens nothing. Otherwise the URL and title travel as extras,
            // and the new screen starts with request code 0.
            Intent intent = new Intent(activity, BrowserActivity.class);
            intent.putExtra("target_forward_url", strUrl);
            intent.putExtra("target_forward_title", strTitle);
            activity.startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onError(int nShareCategory, String strErrorJsonRep) {
        // Only bit 2 matters here. Category 3 gives 3 & 2 = 2, so the activity finishes with
        // result 3, while category 1 is ignored.
        if ((nShareCategory & 2) > 0) {
            activity.setResult(nShareCategory);
            activity.finish();
        }
    }

    @Override
    public void onSuccess(String strSuccess) {
        if (!TextUtils.isEmpty(strSuccess)) {
            // The text is run as page script, so "cb()" becomes the URL "javascript:cb()".
            activity.webView.loadUrl(String.format("javascript:%s", strSuccess));
        }
    }

}
