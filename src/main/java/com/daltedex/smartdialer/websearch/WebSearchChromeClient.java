/*
 * Routes browser-engine chrome events into WebSearchFragment. Title and load progress are kept in
 * the fragment's fields and shown only while its menu is visible. JavaScript alert, confirm and
 * prompt go to the fragment's toolbar, console messages are swallowed, and file inputs open an
 * image chooser.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

class WebSearchChromeClient extends WebChromeClient {

    final WebSearchFragment fragment;

    WebSearchChromeClient(WebSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedTitle(WebView view, String pageTitle) {
        // A fixed fragment.title takes priority over anything the page reports. Otherwise the page
        // title is stored unless it is empty or equals the not-found page string, so an error page
        // keeps the last good title.
        if (!TextUtils.isEmpty(fragment.title)) {
            if (fragment.isMenuVisible()) {
                fragment.setTitle(fragment.title);
            }
        } else if (!TextUtils.isEmpty(pageTitle)
                && !pageTitle.equals(AppContext2.getContext().getString(R.string.websearch_not_found_page))) {
            fragment.pageTitle = pageTitle;
            if (fragment.isMenuVisible()) {
                fragment.setTitle(fragment.pageTitle);
            }
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // stage holds the 0 to 100 progress. Reaching 100 stops the loading animation even when
        // the menu is hidden.
        fragment.stage = newProgress;

        if (fragment.isMenuVisible()) {
            fragment.setProgress(newProgress);
        }

        if (fragment.stage == 100) {
            fragment.stopLoadingAnimation();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        DebugLog.logDebug("onJsAlert", url);

        // With no toolbar to show a dialog, the result is cancelled at once so the page's call
        // gets an answer. Returning true tells the engine the dialog was handled here.
        if (fragment.toolbar != null) {
            fragment.toolbar.showAlert(view, url, message, result);
        } else {
            result.cancel();
        }

        return true;
    }


    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {
        DebugLog.logDebug("onJsConfirm", url);

        if (fragment.toolbar != null) {
            fragment.toolbar.showConfirm(view, url, message, result);
        } else {
            result.cancel();
        }

        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        DebugLog.logDebug("onJsPrompt", url);

        if (fragment.toolbar != null) {
            fragment.toolbar.showPrompt(view, url, message, defaultValue, result);
        } else {
            result.cancel();
        }

        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks each console message as handled, so none is passed on to default
        // logging.
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The upload callback is handed to the host before the chooser opens. The picked image
        // comes back to the activity under request code 3.
        fragment.host.openFileChooser(uploadMsg);

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        fragment.getActivity().startActivityForResult(Intent.createChooser(i,
                fragment.getActivity().getResources().getString(R.string.websearch_file_selector)), 3);
    }
}
