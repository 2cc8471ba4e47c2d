/*
 * Shows a web page in a WebView under a styled title bar with back, close and refresh controls,
 * plus an error panel that starts hidden. onCreate reads Intent extras for the bar style, title
 * and URL, and resolves the URL. It then sets up the WebView with its clients and JavaScript
 * bridges, loads the page, starts the refresh spinner and finally registers a receiver for the
 * "refresh" broadcast. Most fields are package-private, so classes in this package, such as the
 * listeners and clients built with this activity, can read and change them. onResume consumes
 * shared-preference flags to request a bonus or refresh the page, and onDestroy unregisters the
 * receiver and clears the refresh flag.
 */
package com.daltedex.smartdialer.assist;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.sdk.android.callback.CallbackContext;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.inappmessage.PresentationJSHandler;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.tools.DialerBaseWebView;
import com.daltedex.smartdialer.touchlife.util.ActivityHelper;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.GeneralBridge;
import com.daltedex.smartdialer.voip.ShareResultCallback;
import com.daltedex.smartdialer.voip.VoipServiceConfig;
import com.daltedex.smartdialer.voip.c2c.TaskAlertHelper;
import com.daltedex.smartdialer.widget.RefreshButton;
import com.daltedex.smartdialer.widget.WebErrorWidget;
import com.daltedex.common.R;

@SuppressLint("SetJavaScriptEnabled")
public class BrowserActivity extends TPBaseActivity {
    RefreshButton refreshButton;
    DialerBaseWebView webView;
    private TextView backButton;
    TextView titleView;
    private View barView;
    View errorView;
    /**
     * Read by onBackPressed for statistics; nothing in this class assigns it after its default of
     * false.
     */
    boolean webShown;
    String targetUrl;
    /**
     * Copy of targetUrl taken once at the end of resolveTargetUrl; being private, only this class
     * sets it, while targetUrl stays open to change by other classes in the package.
     */
    private String originalUrl;
    String title;
    private boolean calllogWatch;
    boolean enableRefreshTitle;
    private String newGuide;
    boolean pendingFlag = false;
    /**
     * Starts true, but onCreate overwrites it with the extra, which defaults to false, whenever
     * getIntent() returns non-null.
     */
    private boolean disableQuickBack = true;
    /**
     * Built during field initialisation, registered for the bare "refresh" action at the end of
     * onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver refreshReceiver = new BrowserRefreshReceiver(this);
    private ShareResultCallback bridgeListener = new BrowserJsBridge(this);
    private WebViewClient webViewClient = new BrowserWebViewClient(this);
    private WebChromeClient webChromeClient = new BrowserWebChromeClient(this);

    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.onActivityCreate(this, this.getApplicationInfo().className);
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            disableQuickBack = getIntent().getBooleanExtra("extra_disable_quick_back", false);
            enableRefreshTitle = getIntent().getBooleanExtra("extra_enable_refresh_page_title", false);
        }

        // The layout is inflated through SkinManager, so every ID looked up below must exist in
        // the skinned version of scr_browser.
        setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_browser));
        barView = findViewById(R.id.bar);

        titleView = (TextView) findViewById(R.id.title);
        backButton = (TextView) findViewById(R.id.back);
        // The label is a single glyph of the navigation icon font, so it only renders as intended
        // with that typeface set.
        backButton.setTypeface(IconFonts.NAVIGATION_FONT);
        backButton.setText("a");
        backButton.setOnClickListener(new BrowserBackListener(this));

        findViewById(R.id.close).setOnClickListener(new BrowserCloseListener(this));

        refreshButton = (RefreshButton) findViewById(R.id.refresh);
        refreshButton.configureLabel(IconFonts.ACTION_FONT, "4", DimenUtil.getDimen(R.dimen.basic_text_size_1));
        // This colour only lasts until applyStyle below, which sets the refresh icon colour again
        // in every branch.
        refreshButton.setIconColor(SkinManager.getInstance().getColor(R.color.funcbar_sidetextbtn_textcolor));
        setSoftwareLayer(refreshButton);

        // Must run after barView, titleView, backButton and refreshButton are found, since every
        // branch colours all four; a missing extra gives 0 and so the default look.
        applyStyle(getIntent().getIntExtra("style", 0));

        // Has to come before loadUrl below, which reads targetUrl.
        resolveTargetUrl();

        title = getIntent().getStringExtra("target_forward_title");
        // A missing extra leaves title null and the title bar blank.
        titleView.setText(title);

        if (getIntent().getBooleanExtra("is_from_notification", false)) {
            StatsLogger.recordValue("voip_buy_notification_click", System.currentTimeMillis());
        }

        calllogWatch = getIntent().getBooleanExtra("calllog_watch", false);
        newGuide = getIntent().getStringExtra("new_guide");

        webView = (DialerBaseWebView) findViewById(R.id.browser);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // The application cache lives in the app-private timeline_cache directory, while
        // LOAD_NO_CACHE below makes normal page loads bypass the HTTP cache and go to the network.
        webView.getSettings().setAppCacheEnabled(true);
        String appCachePath = getApplicationContext().getDir("timeline_cache", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);

        String userAgent = webView.getSettings().getUserAgentString();
        // Keeps the platform's default agent string and appends a fixed suffix, so every request
        // from this WebView carries both.
        webView.getSettings().setUserAgentString(userAgent + " Proxy/exampleservice");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setOnLongClickListener(new BrowserLongClickListener(this));
        // setOnLongClickListener marks the view long-clickable, so this call has to come after it
        // for long presses to stay disabled.
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);

        // Both interfaces are added before loadUrl because an object added with
        // addJavascriptInterface only becomes visible to page scripts from the next page load
        // onward.
        webView.addJavascriptInterface(new PresentationJSHandler(this, webView, false), "DialerJavaScriptHandler");
        webView.addJavascriptInterface(new GeneralBridge(this, bridgeListener), "generalBridge");
        webView.loadUrl(targetUrl);
        webView.setDownloadListener(new BrowserDownloadListener(this));

        refreshButton.setOnRefreshStartListener(new BrowserRefreshListener(this));
        refreshButton.startSpinning();

        // The error widget gets retry and settings listeners and starts hidden; it is appended as
        // the last child of web_frame.
        errorView = (View) new WebErrorWidget(this, new BrowserRetryListener(this), new BrowserSettingsListener(this), false);
        errorView.setVisibility(View.GONE);

        ViewGroup frame = (ViewGroup) findViewById(R.id.web_frame);
        frame.addView(errorView);

        registerRefreshReceiver();
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        registerReceiver(refreshReceiver, filter);
    }

    /**
     * Styles 1, 2 and 3 differ only in the bar colour resource and all use white text and icons;
     * any other value, for example 0 or 7, uses the funcbar background drawable and the funcbar
     * text colour.
     */
    private void applyStyle(int type) {
        switch (type) {
            case 1:
                barView.setBackgroundResource(R.color.voip_color);
                titleView.setTextColor(Color.WHITE);
                backButton.setTextColor(Color.WHITE);
                refreshButton.setIconColor(Color.WHITE);
                break;
            case 2:
                barView.setBackgroundResource(R.color.traffic_color);
                titleView.setTextColor(Color.WHITE);
                backButton.setTextColor(Color.WHITE);
                refreshButton.setIconColor(Color.WHITE);
                break;
            case 3:
                barView.setBackgroundResource(R.color.wallet_color);
                titleView.setTextColor(Color.WHITE);
                backButton.setTextColor(Color.WHITE);
                refreshButton.setIconColor(Color.WHITE);
                break;
            default:
                barView.setBackgroundResource(R.drawable.funcbar_bg);
                titleView.setTextColor(getResources().getColor(R.color.funcbar_textColor));
                backButton.setTextColor(getResources().getColor(R.color.funcbar_textColor));
                refreshButton.setIconColor(getResources().getColor(R.color.funcbar_textColor));
        }

    }

    /**
     * With no extra, the VIP URL from VoipServiceConfig is used and the network type is logged. A
     * value not starting with "http" is appended to the base URL with no separator added, so
     * "page.html" becomes the base URL followed directly by "page.html". Anything starting with
     * "http", including "https", is kept as is.
     */
    private void resolveTargetUrl() {
        targetUrl = getIntent().getStringExtra("target_forward_url");

        if (targetUrl == null) {
            targetUrl = VoipServiceConfig.getInstance().getVipUrl();
            StatsLogger.recordValue("voip_pkg_info_network_type", (Object) NetworkUtil.getNetworkType().toString());
        } else if(!targetUrl.startsWith("http")) {
            // relative paths are resolved against the service base url
            targetUrl = VoipServiceConfig.getInstance().getBaseUrl() + targetUrl;
        }

        originalUrl = targetUrl;
    }

    protected void onDestroy() {
        try {
            // unregisterReceiver throws when the receiver is not registered, so the failure is
            // only logged and destruction carries on.
            unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        // Clears the flag that onResume checks, so a value left set while this page was open does
        // not refresh the next instance on its first resume.
        PrefUtil.setKey("marketing_activities_web_refresh_flag", false);

        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();

        // The flag is reset before the request, so each time the flag is set the bonus request is
        // made once.
        if (PrefUtil.getKeyBoolean("register_from_new_guide", false)) {
            PrefUtil.setKey("register_from_new_guide", false);
            TaskAlertHelper.requestNoticeBonus(new BrowserBonusCallback(this));
        }

        if (calllogWatch) {
            AppContext2.getInstance().updateCalllogWatch();
        }

        // A set flag either calls the page's own redClickRequest function, when the invitation
        // code is marked validated, or reloads the page; clearing it afterwards makes each setting
        // of the flag trigger one refresh.
        if (webView != null && PrefUtil.getKeyBoolean("marketing_activities_web_refresh_flag", false)) {
            if (PrefUtil.getKeyBoolean("invitation_code_validated", false)) {
                webView.loadUrl("javascript:redClickRequest()");
            } else {
                webView.reload();
            }
            PrefUtil.setKey("marketing_activities_web_refresh_flag", false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onBackPressed() {
        // Statistics are recorded only when the resolved targetUrl equals one of the two authority
        // page strings, and webShown is logged as it currently stands.
        if (AppContext2.getContext().getString(R.string.authority_contact_webview_url).equals(targetUrl)) {
            StatsLogger.recordPath("path_contact_or_callog_zero", "contact_web_show", webShown);
        } else if (AppContext2.getContext().getString(R.string.authority_calllog_webview_url).equals(targetUrl)) {
            StatsLogger.recordPath("path_contact_or_callog_zero", "callog_web_show", webShown);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to CallbackContext.onActivityResult.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("NewApi")
    private void setSoftwareLayer(View view) {
        // setLayerType exists only from API 11, so this check keeps older devices from calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

}
