/*
 * Base activity that embeds a WebSearchWebView from the smtt WebView SDK and acts as its
 * JavaScript host and page callback. A subclass sets its layout and then calls initWebView with
 * the container and the view id. That call creates the JavaScript bridge and dialog helper,
 * applies the web settings, and attaches the client, chrome client and download handler, all bound
 * to this activity. Only storage access and the activity reference do real work; the other host
 * and callback methods do nothing or return fixed values.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.touchlife.element.TLWebSetting;
import com.daltedex.smartdialer.websearch.JsDialogHelper;
import com.daltedex.smartdialer.websearch.WebSearchJavascriptInterface;
import com.daltedex.smartdialer.websearch.WebSearchLocalStorage;
import com.daltedex.smartdialer.websearch.WebSearchWebView;
import com.daltedex.smartdialer.websearch.callback.WebViewCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;

public class AssertWebView extends TPBaseActivity implements
        WebSearchJavascriptInterface.WebSearchHost, WebViewCallback {

    /**
     * Stays null until initWebView runs, so a subclass must call that method before it touches the
     * view.
     */
    protected WebSearchWebView webView;
    String url;
    int loadProgress;
    String lastUrl;
    JsDialogHelper webSearchHelper;
    private WebSearchJavascriptInterface jsInterface;
    /**
     * Points at this activity once initWebView has run.
     */
    WebViewCallback callback;
    /**
     * Holds what the SDK settings helper returns at the end of applyWebSettings.
     */
    private TLWebSetting webSetting;

    private final String localScheme = "ctlocal:";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void applyWebSettings(final Context context, WebSettings settings) {
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setLightTouchEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultFontSize(16);
        settings.setDefaultFixedFontSize(13);
        settings.setNeedInitialFocus(false);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        // Appends a fixed token to the SDK's default user agent instead of replacing it.
        settings
                .setUserAgentString(settings.getUserAgentString() + " " + "Proxy/cootekservice");

        //for local html to access file
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The setter is looked up by reflection on the runtime class of the settings object.
            // If the method is missing or the call throws, the exception is swallowed and file-URL
            // access keeps its default.
            Method m = null;
            Class clazz = settings.getClass();
            try {
                m = clazz.getMethod("setAllowFileAccessFromFileURLs", new Class[]{boolean.class});
            } catch (NoSuchMethodException e) {
            }
            if (m != null) {
                try {
                    m.invoke(settings, true);
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }
            }

        }

        // Database and DOM storage are enabled only from API 7 on, with the database in the
        // private websearchDB directory, and content access only from API 11 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabasePath(context.getDir("websearchDB", Context.MODE_PRIVATE)
                    .getPath());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setAllowContentAccess(true);
        }
        // This runs after every setting above and receives the same settings object with an empty
        // string.
        webSetting = TLWebSetting.createAndApplayX5WebSetting(settings, "");
    }

    public void initWebView(View container, int webviewResId) {

        // The view found under this id must be a WebSearchWebView, or the cast throws
        // ClassCastException.
        webView = (WebSearchWebView) container.findViewById(webviewResId);
        jsInterface = new WebSearchJavascriptInterface(this, webView);

        webSearchHelper = new JsDialogHelper(this);

        callback = this;

        // Page scripts reach the bridge under the global name CTKJavaScriptHandler.
        webView.addJavascriptInterface(jsInterface, "CTKJavaScriptHandler");
        // Settings and clients are attached here, before the caller loads any URL.
        applyWebSettings(getActivity(), webView.getSettings());
        webView.setWebViewClient(new AssertWebViewClient(this));
        webView.setWebChromeClient(new AssertWebChromeClient(this));
        webView.setDownloadListener(new DownloadHandler(this));

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Shared storage is initialised on first request, with this activity as context, and is then
     * returned.
     */
    @Override
    public WebSearchLocalStorage getStorage() {
        if (!SearchLocalStorage.isStorageReady()) {
            SearchLocalStorage.initStorage(getActivity());
        }
        return SearchLocalStorage.getStorage();
    }

    /**
     * This and the callbacks after it do nothing or return fixed values (false, 0 or null), so a
     * subclass must override any that its pages rely on.
     */
    @Override
    public void onProgressChanged(String url, int progress) {

    }

    @Override
    public void finishPage() {

    }

    @Override
    public boolean isMainTabYellowPage() {
        return false;
    }

    @Override
    public void onPageStarted(WebView w, String urlAddress, Bitmap favicon) {
    }

    @Override
    public void setRightTopMenu(JSONArray json) {

    }

    @Override
    public void backHome() {

    }

    @Override
    public void setTitle(String text) {

    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile) {

    }

    @Override
    public int getTabbarHeight() {
        return 0;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public String getBackForwardList() {
        // Returns null, not an empty list.
        return null;
    }

    @Override
    public void goToPage(int times) {

    }

    @Override
    public void removeAllAfterPage(String identifier) {

    }

    @Override
    public void saveFixedPage(String identifier) {

    }

    @Override
    public void loadUrl(String url) {

    }

    @Override
    public void onReceivedValue(String valueName, String value) {

    }

    @Override
    public void setFullscreen(boolean enabled) {

    }

    @Override
    public void goToPageWithRefresh(int distanceToWebRoot, boolean toRefresh) {

    }

    @Override
    public void setBackWithRefresh(boolean toRefresh) {

    }
}
