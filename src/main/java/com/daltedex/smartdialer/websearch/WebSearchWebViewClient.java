/*
 * Steers navigation and resource loading for WebSearchFragment's web view.
 * shouldOverrideUrlLoading sorts each url into one of these cases: app links, tel: calls, pages
 * opened as a new host entry, http loads in place, and other schemes handed to Android.
 * onReceivedError and onReceivedSslError record failedUrl, which onPageStarted checks to set the
 * fragment's load state. shouldInterceptRequest serves ctlocal: requests for the local provider
 * root from the app's files/webpages directory.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class WebSearchWebViewClient extends WebViewClient {

    final WebSearchFragment fragment;

    WebSearchWebViewClient(WebSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With no attached activity or host nothing can be handled, so the load is blocked by
        // returning true.
        if (fragment.getActivity() == null || fragment.host == null) {
            return true;
        }
        // Page limit from the launching intent, default 10. The check below pre-increments it, so
        // with the default a new host page opens only while position is below 11.
        int browseMax = fragment.getActivity().getIntent().getIntExtra("EXTRA_PAGE_LIMIT_COUNT", 10);

        fragment.reportMonitorUrl(url);

        if (url.startsWith("example-app:")
                && !WebSearchController.isWhitelistedUrl(url)) {
            String target = url.substring("example-app:".length());
            if (target.startsWith("content://local.file.provider/")) {
                fragment.host.onProgressChanged(target + "/index.html", fragment.position);
            }
            return true;
        } else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
            String phoneNumber = url.substring("tel:".length());
            if (!TextUtils.isEmpty(phoneNumber)) {
                fragment.getActivity().runOnUiThread(new CallNumberRunnable(this, phoneNumber));
            }
            return true;
        } else {
            String target = url;
            // The ctlocal: prefix is stripped so the checks below see the bare target, while the
            // http test and ACTION_VIEW below still use the full url.
            if (url.startsWith("ctlocal:")) {
                target = url.substring("ctlocal:".length());
            }

            if (!WebSearchUrls.isNotTelLink(target)) {
                return true;
            }

            // A non-whitelisted target that differs from currentUrl and is within the page limit
            // opens as a new host page instead of in this view. This applies when the target is
            // under the local provider root, or starts with http and the same-pager setting is
            // off.
            if (fragment.currentUrl != null && !fragment.currentUrl.equals(target)
                    && !WebSearchController.isWhitelistedUrl(url)
                    && fragment.position < ++browseMax
                    && (target.startsWith(WebSearchUrls.getLocalProviderRoot())
                    || (target.startsWith("http") && !fragment.tlWebSetting.getDifferentUrlShowInSamePager()))) {
                fragment.host.onProgressChanged(target, fragment.position);
                return true;
            }
            // Since this tests the full url, a ctlocal:-prefixed url never loads here; plain http
            // and https urls are saved under find_news_share_url first.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                PrefUtil.setKey("find_news_share_url", url);
                return super.shouldOverrideUrlLoading(view, target);
            }

            try {
                // Any other scheme goes to Android as an ACTION_VIEW intent. A missing handler or
                // a bad uri is printed, and the url is still consumed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                fragment.startActivity(intent);
                // When the launching intent sets EXTRA_JUMP_OUTSIDE_FINISH, the activity closes
                // without a transition animation after the hand-off.
                if (fragment.getActivity().getIntent().getBooleanExtra("EXTRA_JUMP_OUTSIDE_FINISH", false)) {
                    fragment.getActivity().overridePendingTransition(0, 0);
                    fragment.getActivity().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {

        // onPageStarted compares the next started url with failedUrl to decide whether the page is
        // shown as failed.
        fragment.pageStats.setErrorCode(errorCode);
        fragment.failedUrl = failingUrl;

        // The local offline detail page falls back to an http page of the same name.
        if ("content://local.file.provider/detail_offline.html".equals(failingUrl)) {
            fragment.url = "http://search.portal.example/page/detail_offline.html";
            fragment.webView.loadUrl(fragment.url);
        }

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // SSL errors are recorded the same way as load errors, with the primary error as the code
        // and the view's current url as failedUrl.
        fragment.pageStats.setErrorCode(error.getPrimaryError());
        fragment.failedUrl = view.getUrl();

        // never continue over a certificate error
        handler.cancel();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (fragment.host != null) {
            fragment.host.onPageStarted(view, url, favicon);
        }

        // On KitKat only, an open soft keyboard is hidden when a new page starts.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
        }

        fragment.hideProgressBar();
        fragment.loadedUrl = url;

        boolean failedload = false;
        // A start for the last failed url, or for any url starting with data, counts as failed:
        // the title is cleared, the view is flagged and loadState becomes 1. Otherwise loadState
        // is 0 and the animation starts, and both paths send message 0.
        if (fragment.failedUrl != null && fragment.failedUrl.equals(url)) {
            failedload = true;
        }

        if (url.startsWith("data") && failedload == false) {
            failedload = true;
            DebugLog.logInfo("WebSearchFragment", "android 4.4.3 hardcode to forbid this case");
        }
        if (failedload) {
            if (fragment.isMenuVisible()) {
                fragment.setTitle("");
            }

            ((WebSearchWebView) view).setLoadFailed(true);
            fragment.loadState = 1;
            fragment.messageHandler.sendEmptyMessage(0);
        } else {
            ((WebSearchWebView) view).setLoadFailed(false);
            fragment.startLoadingAnimation();

            fragment.loadState = 0;
            fragment.messageHandler.sendEmptyMessage(0);
        }

        // Stats timing and the timeout start on every page start, failed or not.
        fragment.pageStats.onLoadStart(url);
        fragment.startTimeout();

        // Network image blocking is set from tlWebSetting's page-start value each time a page
        // starts.
        boolean block = fragment.tlWebSetting.getPageStartBlockImage();

        DebugLog.logInfo("WebSearchFragment", "onPageStarted webblock=" + fragment.blockImages + ",enable=" + block);

        view.getSettings().setBlockNetworkImage(block);

        super.onPageStarted(view, url, favicon);
    }


    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The default response is returned unchanged unless a local file is served below.
        WebResourceResponse resp = super.shouldInterceptRequest(view, url);

        fragment.reportMonitorUrl(url);

        String webPageRootUrl = "content://local.file.provider/";

        if (url != null && url.startsWith("ctlocal:") && url.contains(webPageRootUrl)) {
            int startUrl = url.indexOf(webPageRootUrl);
            String subPart = url.substring(startUrl + webPageRootUrl.length());
            StringBuilder filePath = new StringBuilder(fragment.getActivity().getFilesDir().getAbsolutePath())
                    .append(File.separator).append("webpages").append(File.separator).append(subPart);
            File pagesDir = new File(fragment.getActivity().getFilesDir(), "webpages");
            File requested = new File(filePath.toString());
            // A path that resolves outside webpages, for example through ../ segments, gets the
            // default response instead of a file.
            if (!isInsideDirectory(pagesDir, requested)) {
                return resp;
            }

            try {
                FileInputStream file = new FileInputStream(requested);
                // Files are served as application/javascript with UTF8 encoding whatever their
                // extension. A missing file is printed and the default response is kept.
                resp = new WebResourceResponse("application/javascript", "UTF8", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return resp;
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The trailing separator keeps
     * a sibling such as webpages2 from matching webpages, and a path that cannot be resolved gives
     * false.
     */
    private static boolean isInsideDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
