/*
 * Hosts one web page in a pull-to-refresh WebView and runs its load lifecycle. setupWebView reads
 * the fragment arguments and wires the view clients, the JavaScript bridge and the page listener.
 * It then loads the start URL, either at once or after a proxy is started. The private
 * onPageFinished picks an error or a loaded state, stores it in loadState and signals
 * messageHandler, while the progress bar, a 20-second timer and fade animations drive the loading
 * UI. The host activity must implement ValueSupplier, and its value must serve both as
 * WebViewCallback and as WebSearchJavascriptInterface.WebSearchHost.
 */
package com.daltedex.smartdialer.websearch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.android.SourceRequestManager;
import com.daltedex.smartdialer.touchlife.element.TLWebSetting;
import com.daltedex.smartdialer.touchlife.http.HttpHelper;
import com.daltedex.smartdialer.touchlife.proxy.ProxyManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.callback.WebViewCallback;
import com.daltedex.smartdialer.websearch.pulltofresh.PullToRefreshWebView;
import com.daltedex.common.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebSearchFragment extends Fragment {

    /**
     * Start URL taken from the "url" argument; used when currentUrl is still null and sent with
     * every title to host.onReceivedValue.
     */
    String url;
    String pageTitle;
    /**
     * Copied from the settings after TLWebSetting has been applied, and written back to the view
     * on every finished page.
     */
    boolean blockImages = false;
    ImageView progressBar;
    View loadPageContainer;
    View errorPageContainer;
    /**
     * Receives message 0 after each finished page; loadState tells it whether the load failed (1)
     * or succeeded (2).
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler;

    /**
     * Taken from the activity's ValueSupplier in onAttach, or again in setupWebView; onDestroy
     * clears it only when webView was non-null.
     */
    WebViewCallback host;

    String source;
    String title;
    boolean slideEnabled;
    /**
     * First http or local-provider URL that finished loading; once set it replaces url as the page
     * to reload.
     */
    String currentUrl;
    /**
     * When this equals the URL that just finished, onPageFinished takes the error path.
     */
    String failedUrl;
    /**
     * Mode 1 reloads the page each time the fragment becomes visible; mode 2 only redraws it and
     * is the only mode in which switchToLoading toggles the overlay.
     */
    int viewMode;
    private boolean overlayShown = false;
    int loadState;
    private String webViewSetting;
    private View reloadButton;
    PullToRefreshWebView refreshWebView;
    int loadCount;
    private String onlineUrl;
    /**
     * Starts at -1 so that a first report of 0 is still applied by setProgress.
     */
    String serviceId;
    int lastProgress = -1;
    // the page's load progress as the chrome client last reported it
    int stage;
    ServiceBottomLayout bottomLayout;

    int position;

    TLWebSetting tlWebSetting;


    /**
     * The page listener and the state handler are built here, before any view exists, and
     * analysisPending lets analyzeUrl start its task once.
     */
    public WebSearchFragment() {
        localUrlPrefix = "ctlocal:";
        analysisPending = true;
        pageListener = new PageLoadListener(this);
        messageHandler = new WebSearchStateHandler(this);
    }


    String loadedUrl;

    PageLoadTracker pageStats;

    /**
     * Hides both the error container and the web view, shows the loading container and starts the
     * spinning circle.
     */
    public void showErrorPage() {
        if (getActivity() != null) {
            errorPageContainer.setVisibility(View.GONE);
            refreshWebView.setVisibility(View.GONE);
            loadPageContainer.setVisibility(View.VISIBLE);
            startLoadingAnimation();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            setupWebView();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both references come from the same getValue result; an activity that does not implement
        // ValueSupplier fails here with ClassCastException.
        if (host == null)
            host = (WebViewCallback) ((ValueSupplier) activity).getValue();

        if (jsCallback == null) {
            jsCallback = (WebSearchJavascriptInterface.WebSearchHost) ((ValueSupplier) activity).getValue();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = SkinManager.getInstance().inflate2(getActivity(), R.layout.scr_websearch_viewpager, container, false);

        rootLayout = new RelativeLayout(getActivity());
        rootLayout.addView(root);
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        // The timeout and any pending dialog result are dropped first, so neither outlives the
        // views that are about to go.
        cancelTimeout();
        if(toolbar != null) {
            toolbar.cancelPendingResult();
            toolbar = null;
        }

        if (webView != null) {
            // From API 18 the page is replaced with about:blank; older devices use clearView.
            // History and the in-memory cache are cleared after either.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                webView.loadUrl("about:blank");
            else
                webView.clearView();
            webView.clearHistory();
            webView.clearCache(false);
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The bridge and both callbacks are released only inside this check, so they stay set if
        // the view was never created.
        if (webView != null) {
            webView.destroy();
            webView = null;
            host = null;
            jsCallback = null;
            javascriptInterface = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A new Bundle is made on every pause; setupWebView hands it to restoreState when the
        // views are built again.
        savedState = new Bundle();
        if (webView != null) {
            webView.saveState(savedState);
            pauseMedia();
        }
    }

    @Override
    public void onResume() {
        // Starts the proxy on port 8080 with a random address when the proxy state calls for one
        // and none is running, otherwise the local proxy; media resume only when a view exists.
        if (HttpHelper.checkProxyState()) {
            if (!ProxyManager.proxyRunning)
                ProxyManager.proxyRunning = ProxyManager.startProxy(
                        getActivity().getApplicationContext(),
                        webView,
                        HttpHelper.randomProxyAddress(),
                        8080,
                        getActivity().getApplicationInfo().className);
        } else
            ProxyManager.startLocalProxy(getActivity(), getActivity().getApplicationInfo().className);
        if (webView != null)
            resumeMedia();
        super.onResume();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // When the page becomes visible, mode 1 reloads currentUrl, or url if nothing has loaded
        // yet. The loading overlay is hidden whether or not the page is visible.
        super.setMenuVisibility(menuVisible);
        if (menuVisible && getActivity() != null) {
            if (viewMode == 1) {
                webView.loadUrl(currentUrl == null ? url : currentUrl);
            } else if (viewMode == 2) {
                webView.invalidate();
            }
        }
        switchToLoading(false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void configureSettings(Context context, WebSettings settings) {
        // Defaults are set first and TLWebSetting is applied last, so it can override them;
        // blockImages is read only after that.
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
        settings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        // The marker is appended to the existing user agent, so the stock agent text is kept.
        settings.setUserAgentString(settings.getUserAgentString() + " Proxy/cootekservice");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The setter is looked up by name. If it is missing, or the call throws, the setting
            // keeps its default and nothing is reported.
            Method setter = null;
            Class<? extends WebSettings> method = settings.getClass();
            try {
                setter = method.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
            } catch (NoSuchMethodException e) {

            }
            if (setter != null) {
                try {
                    setter.invoke(settings, true);
                } catch (IllegalAccessException | InvocationTargetException e) {
                }
            }

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            // Database storage goes in an app-private directory named "websearchDB".
            settings.setDatabasePath(context.getDir("websearchDB",
                    Context.MODE_PRIVATE).getPath());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setAllowContentAccess(true);
        }

        // Built from the EXTRA_WEBVIEW_SETTING intent extra; reloadOnInit later reads and clears
        // its reload flag.
        tlWebSetting = TLWebSetting.createAndApplayX5WebSetting(settings, webViewSetting);
        blockImages = settings.getBlockNetworkImage();
    }

    /**
     * Loads a javascript: URL that pauses every video and then every audio element on the page;
     * onPause calls it after saving state.
     */
    private void pauseMedia() {
        webView.loadUrl("javascript:(function() { " +
                "var videos = document.querySelectorAll(\"video\"); " +
                "for (var i = videos.length - 1; i >= 0; i--) { " +
                "videos[i].pause(); " +
                "};" +
                "var audios = document.querySelectorAll(\"audio\"); " +
                "for (var i = audios.length - 1; i >= 0; i--) { " +
                "audios[i].pause(); " +
                "};" +
                "})();"
        );

    }

    /**
     * Plays every video and audio element, including ones that were not playing before the pause.
     */
    private void resumeMedia() {
        webView.loadUrl("javascript:(function() { " +
                "var videos = document.querySelectorAll(\"video\"); " +
                "for (var i = videos.length - 1; i >= 0; i--) { " +
                "videos[i].play(); " +
                "};" +
                "var audios = document.querySelectorAll(\"audio\"); " +
                "for (var i = audios.length - 1; i >= 0; i--) { " +
                "audios[i].play(); " +
                "};" +
                "})();"
        );
    }

    /**
     * Passes the current position as both the new and the old scroll position, so scroll listeners
     * re-read it without the page moving.
     */
    public void notifyScrollChanged() {
        if (webView != null)
            webView.onScrollChanged(webView.getScrollX(), webView.getScrollY(), webView.getScrollX(), webView.getScrollY());
    }

    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    public void setupWebView() {
        // Gives up when the fragment is detached, or when host no longer matches the activity's
        // current value.
        if (isDetached()) {
            return;
        }
        if (host != null && host != ((ValueSupplier) getActivity()).getValue()) {
            return;
        }
        Bundle bundle = getArguments();
        String url = bundle.getString("url");
        String onlineUrl = bundle.getString("onlineUrl");
        serviceId = bundle.getString("serviceId");
        position = bundle.getInt("pos");
        title = bundle.getString("title");
        slideEnabled = bundle.getBoolean("slide");
        source = bundle.getString("source");
        webViewSetting = getActivity().getIntent().getStringExtra("EXTRA_WEBVIEW_SETTING");
        // Without a URL the method logs, reports an event and returns before any view is wired or
        // loaded.
        if (TextUtils.isEmpty(url)) {
            DebugLog.logError("WebSearchFragment", "WebSearchFragment getArguments url is null");
            WebSearchStats.reportCustomEvent("index_native WebSearchFragment_getArguments_url_is_null");
            return;
        }
        this.url = url;
        if (!TextUtils.isEmpty(onlineUrl)) {
            this.onlineUrl = onlineUrl;
        }

        // getView must be non-null here, so this runs only after onCreateView.
        reloadButton = getView().findViewById(R.id.reloadPage);
        reloadButton.setOnClickListener(new ReloadClickListener(this));
        loadPageContainer = getView().findViewById(R.id.loadpage_container);
        errorPageContainer = getView().findViewById(R.id.errorpage_container);
        refreshWebView = getView().findViewById(R.id.websearch_webview);
        refreshWebView.setOnRefreshListener(new WebSearchRefreshListener(this));
        refreshWebView.setPullRefreshEnabled(false);
        bottomLayout = getView().findViewById(R.id.bottomLayout);
        bottomLayout.setmServiceId(serviceId);
        bottomLayout.setExternal(false);
        refreshWebView.setmLinstener(new PullRefreshListener(this));

        webView = refreshWebView.getRefreshableView();
        progressBar = getView().findViewById(R.id.progress_bar);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        configureSettings(getActivity(), webSettings);
        // Saved state is restored after the settings are applied.
        if (savedState != null)
            webView.restoreState(savedState);

        // On API 10 only, the view takes focus and gets an extra touch listener.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
            webView.requestFocus(View.FOCUS_DOWN);
            webView.setOnTouchListener(new FocusOnTouchListener(this));

        }

        webView.setOnLongClickListener(new WebSearchLongClickListener(this));

        webView.setWebViewClient(new WebSearchWebViewClient(this));
        webView.setWebChromeClient(new WebSearchChromeClient(this));
        webView.setDownloadListener(new WebSearchDownloadListener(this));
        // One-shot flag: when set, the disk cache is cleared once and the flag is reset.
        if (PrefUtil.getKeyBoolean("websearch_has_deploy", false)) {
            PrefUtil.setKey("websearch_has_deploy", false);
            webView.clearCache(true);
        }

        if (jsCallback == null) {
            jsCallback = (WebSearchJavascriptInterface.WebSearchHost) ((ValueSupplier) getActivity()).getValue();
            host = (WebViewCallback) ((ValueSupplier) getActivity()).getValue();
        }

        javascriptInterface = new WebSearchJavascriptInterface(jsCallback, webView);
        // Registered under the name that the script from injectHistoryScript calls.
        webView.addJavascriptInterface(javascriptInterface, "CTKJavaScriptHandler");
        webView.setListener(pageListener);

        toolbar = new JsDialogHelper(getActivity());
        pageStats = new PageLoadTracker(AppContext2.getContext());
        // A page that loaded before is preferred over the argument URL.
        String currentUrl = this.currentUrl == null ? this.url : this.currentUrl;
        // The history hooks are injected into the page in the view before the start URL is loaded.
        injectHistoryScript();
        // If the proxy is needed but not running, it is started and the load runs 100 ms later. If
        // it is already running, the URL loads at once. Without the proxy, the local proxy starts
        // and a reload task runs 100 ms later.
        if (HttpHelper.checkProxyState()) {
            if (!ProxyManager.proxyRunning) {
                ProxyManager.proxyRunning = ProxyManager.startProxy(
                        getActivity().getApplicationContext(),
                        webView,
                        HttpHelper.randomProxyAddress(),
                        8080,
                        getActivity().getApplicationInfo().className);
                new Handler().postDelayed(new LoadUrlTask(this, currentUrl), 100L);
            } else if (webView != null) {
                webView.loadUrl(currentUrl);
                startLoadingAnimation();
            }
        } else {
            ProxyManager.startLocalProxy(getActivity(), getActivity().getApplicationInfo().className);
            new Handler().postDelayed(new ReloadUrlTask(this, currentUrl), 100L);
        }

    }

    private void reloadOnInit() {
        // Runs at most once per setting: the flag is cleared after the reload. It needs
        // tlWebSetting, which configureSettings sets.
        if (webView != null && tlWebSetting.getReloadPageonInit()){
            webView.loadUrl("javascript:location.reload()");
            tlWebSetting.setReloadPageonInit(false);
        }
    }

    private void onPageFinished(WebView view) {
        // Works from loadedUrl, not the view's URL, and does nothing while it is null or empty.
        String url = loadedUrl;
        if (url == null || url.length() == 0) {
            return;
        }

        if (host != null)
            host.onPageFinished(view, url);

        cancelTimeout();
        fadeOutProgress();
        // From KitKat on, a title passed in the arguments wins over the page title. A page title
        // equal to the not-found string is ignored, and titles reach the host only while the
        // fragment is visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String strReceivedTitle = view.getTitle();
            if (!TextUtils.isEmpty(title)) {
                if (isMenuVisible()) setTitle(title);

            } else if (!TextUtils.isEmpty(strReceivedTitle) && !strReceivedTitle.equals(AppContext2.getContext().getString(R.string.websearch_not_found_page))) {
                pageTitle = strReceivedTitle;
                if (isMenuVisible())
                    setTitle(pageTitle);
            }
        }

        // A data: URL is always handled as a failure, even when failedUrl does not match.
        boolean shouldHandleError = failedUrl != null && failedUrl.equals(url);
        if(url.startsWith("data") && !shouldHandleError) {
            DebugLog.logInfo("WebSearchFragment", "android 4.4.3 hardcode to forbid this case");
            shouldHandleError = true;
        }

        view.getSettings().setBlockNetworkImage(blockImages);
        if (shouldHandleError) {

            // A failed local file page falls back to its online copy
            if (failedUrl != null && failedUrl.startsWith("content://local.file.provider") && !TextUtils.isEmpty(onlineUrl)) {
                webView.loadUrl(onlineUrl);
                return;
            }

            // Failures of the index page are also reported to the local assistant.
            if (url.startsWith(WebSearchUrls.getIndexUrl(""))) {
                WebSearchLocalAssistant.reportLoadFailure("loadFailed");
            }
            // Error path: empty title, the view marked failed, loadState 1, then message 0.
            setTitle("");
            ((WebSearchWebView) view).setLoadFailed(true);
            loadState = 1;
            messageHandler.sendEmptyMessage(0);
        } else {
            failedUrl = null;
            loadState = 2;
            ((WebSearchWebView) view).setLoadFailed(false);
            messageHandler.sendEmptyMessage(0);
            // In the slide pager at position 1, with both URLs on the index page, fullscreen is on
            // only when the finished URL equals currentUrl; for example index?a against index?a
            // gives true, and index?b against index?a gives false.
            if (slideEnabled && position == 1 && currentUrl != null && url.startsWith(WebSearchUrls.getIndexUrl("")) && currentUrl.startsWith(WebSearchUrls.getIndexUrl(""))) {
                if (currentUrl.equals(url)) {
                    host.setFullscreen(true);
                } else {
                    host.setFullscreen(false);
                }
            }
            // currentUrl is set only once; in the slide pager at position 1 only an index URL can
            // set it.
            if (currentUrl == null && (url.startsWith("http") || url.startsWith(WebSearchUrls.getLocalProviderRoot()))) {
                if (!slideEnabled || position != 1 || url.startsWith(WebSearchUrls.getIndexUrl(""))) {
                    currentUrl = url;
                }
            }
        }

        // The one-time reload, the load statistics and the URL analysis run after either outcome.
        reloadOnInit();
        pageStats.onLoadFinished(url, false, false);

        analyzeUrl(url);
    }


    private void injectHistoryScript() {
        // Wraps history.back and history.go so that each call first reports its step to the
        // bridge's go and then runs the original. An argument that is not all digits and minus
        // signs becomes 0, so "-2" gives -2 and "abc" gives 0.
        webView.loadUrl("javascript:(function(){\n" +
                "    var _back = history.back;\n" +
                "    history.back = function(a){\n" +
                "        window.CTKJavaScriptHandler.go(-1);\n" +
                "        _back.call(history,a);\n" +
                "    };\n" +
                "\n" +
                "    var _go = history.go;\n" +
                "    history.go = function(a){\n" +
                "        if(!(/^[0-9-]*$/g.test(a))){\n" +
                "            a = 0;\n" +
                "        }else{\n" +
                "            a = Number(a);\n" +
                "        }\n" +
                "        window.CTKJavaScriptHandler.go(a);\n" +
                "        _go.call(history,a);\n" +
                "    }\n" +
                "})();");
    }

    private void analyzeUrl(String url) {
        if (analysisPending && !TextUtils.isEmpty(url) && url.indexOf("data-news.cdn") <= 0 && url.indexOf("express_result.html") <= 0) {
            analysisPending = false;
            new Thread(new FetchServiceInfoTask(this, url)).start();
        }
    }


    final void startLoadingAnimation() {
        if (getView() != null) {
            View circle = getView().findViewById(R.id.loading_circle_id);
            if (circle != null) {
                // One full turn around the view's centre per second, repeated until
                // stopLoadingAnimation clears it.
                RotateAnimation animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setRepeatCount(Animation.INFINITE);
                animation.setDuration(1000);
                circle.startAnimation(animation);
            }
        }
    }

    final void stopLoadingAnimation() {
        if (getActivity() != null) {
            View circle = getView().findViewById(R.id.loading_circle_id);
            if (circle != null) {
                circle.clearAnimation();
            }
        }
    }

    // Page loading times out after 20 seconds.
    final void startTimeout() {
        // Any earlier timer is cancelled first, so only one timeout is pending; the task runs on
        // the Timer's own thread.
        cancelTimeout();
        timeoutTimer = new Timer();
        ProgressTimerTask task = new ProgressTimerTask(this);
        timeoutTimer.schedule(task, 20000L);
    }

    /**
     * Always sends the argument URL, not the page currently shown, with the title.
     */
    final void setTitle(String title) {
        if (getActivity() != null) {
            if (host != null)
                host.onReceivedValue(title, this.url);
        }
    }

    final void fadeInWebView() {
        // Only the first call animates: a fade-in over 800 ms.
        if (animationPending) {
            animationPending = false;
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(800);
            webView.startAnimation(animation);
        }
    }

    public void refreshTitle() {
        setTitle(pageTitle);
    }

    final void cancelTimeout() {
        if (timeoutTimer != null) {
            // cancel plus purge, then null, so startTimeout and onDestroyView can call this
            // repeatedly.
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    public void setProgress(int progress) {
        if (getActivity() != null) {
            // Reports not above lastProgress are ignored, so the bar only grows. Width is screen
            // width × progress / 100: 1080 px at 45 gives 486 px.
            if (progress > lastProgress) {
                lastProgress = progress;
                int totalWidth = getResources().getDisplayMetrics().widthPixels;
                int progressWidth = (int) (totalWidth * (progress / 100f));
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
                lp.width = progressWidth;
                progressBar.setLayoutParams(lp);
            }
        }
    }

    /**
     * Cancels a running fade and schedules the progress bar to fade out again.
     */
    public void hideProgressBar() {
        // Runs only while loadingProgress is -1; ProgressAnimationTask is posted 15 ms later on
        // uiHandler.
        if (loadingProgress == -1 && progressBar != null) {
            if (loadingProgress == -1 && fadeOutAnimation != null) {
                fadeOutAnimation.cancel();
            }

            uiHandler.postDelayed(new ProgressAnimationTask(this), 15L);
        }
    }

    public void fadeOutProgress() {
        // The animation is created on first use; the task is posted to a Handler on the calling
        // thread's looper.
        if (fadeOutAnimation == null) {
            initFadeAnimation();
        }

        new Handler().post(new FadeOutProgressTask(this));
    }

    private void initFadeAnimation() {
        // Fades from fully opaque to transparent over fadeDuration (1000 ms);
        // HideAnimationListener handles the end.
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setAnimationListener(new HideAnimationListener(this));
        fadeOutAnimation.setDuration(fadeDuration);
    }

    public void switchToLoading(boolean loading) {
        if (viewMode == 2) {
            // overlayShown turns repeated calls with the same value into no-ops.
            if (loading && !overlayShown) {
                overlayShown = true;
                webView.setVisibility(View.GONE);
                loadPageContainer.setVisibility(View.VISIBLE);
            } else if (!loading && overlayShown) {
                overlayShown = false;
                webView.setVisibility(View.VISIBLE);
                loadPageContainer.setVisibility(View.GONE);
            }
        }
    }


    public void reloadCurrent() {
        // Same statistics call as onPageFinished, but with the third flag true.
        pageStats.onLoadFinished(loadedUrl, false, true);
    }

    public WebView getWebView() {
        return webView;
    }

    final void reportMonitorUrl(String url) {
        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(url)) {
            try {

                JSONObject sourceJsonObj = new JSONObject(source);
                JSONArray transform_monitor_url = sourceJsonObj.getJSONArray("transform_monitor_url");
                for (int i = 0; i < transform_monitor_url.length(); i++) {
                    String tempUrl_Reg = transform_monitor_url.getString(i);
                    Pattern compile = Pattern.compile(tempUrl_Reg, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = compile.matcher(url);
                    if (matcher.find()) {
                        SourceRequestManager.sendCommercialDisplayRequest(source, URLEncoder.encode(url, "UTF-8"), URLEncoder.encode(tempUrl_Reg, "UTF-8"));
                        break;
                    }
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * True until analyzeUrl starts its task once.
     */
    private boolean analysisPending;
    private int fadeDuration = 1000;

    /**
     * Lets fadeInWebView animate only once.
     */
    private boolean animationPending = true;

    private final String localUrlPrefix;
    private WebSearchJavascriptInterface.WebSearchHost jsCallback;
    private RelativeLayout rootLayout;
    WebSearchWebView webView;
    private Bundle savedState;
    Timer timeoutTimer;
    private WebSearchJavascriptInterface javascriptInterface;
    private WebSearchWebView.UrlLoadListener pageListener;
    JsDialogHelper toolbar;
    Animation fadeOutAnimation;
    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    Handler uiHandler = new Handler();
    /**
     * -1 is the only value for which hideProgressBar acts.
     */
    int loadingProgress = -1;
}
