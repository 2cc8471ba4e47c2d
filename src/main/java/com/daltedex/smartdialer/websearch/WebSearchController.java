/*
 * Runs a stack of web pages inside a ViewPager, one WebSearchFragment per page, and acts as host
 * for their JavaScript bridge and web view callbacks. Opening an http or local-provider URL drops
 * every page after the current one and appends a new page. A back press first rewinds the current
 * web view's history, skipping URLs on the back-ignore list, then steps to earlier pages, and
 * finally leaves the activity with a result. These paths share the adapter's parallel fragments
 * and urls lists, the pager, onFirstPage and the load tracker. setActivity must come before
 * bindViewController, which creates the pager, adapter and tracker; setContainer and
 * bindViewController must both come before setupFuncBar, which reads the share and shortcut flags
 * that binding sets.
 */
package com.daltedex.smartdialer.websearch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.android.SourceRequestManager;
import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.touchlife.TouchLifeGameActivity;
import com.daltedex.smartdialer.utils.ActionRecorder;
import com.daltedex.smartdialer.utils.BackIgnoreList;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.ShortcutUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.callback.WebViewCallback;
import com.daltedex.smartdialer.websearch.loadinfo.FragmentLoadTracker;
import com.daltedex.smartdialer.websearch.scroll.FixedDurationScroller;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.RefreshButton;
import com.daltedex.smartdialer.widget.WindowManagerLayout;
import com.daltedex.smartdialer.widget.DaltedexConfirmDialog;
import com.daltedex.tttt.L;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the JavaScript host interface and the web view callback, so page scripts and
 * page-load events act on the same page stack and fields.
 */
public class WebSearchController implements WebSearchJavascriptInterface.WebSearchHost, WebViewCallback {
    static final String LOG_TAG = "WebSearchUI";
    static WindowManagerLayout windowLayout = null;

    /**
     * Set to true when onBackClicked moves the pager to an earlier page. onReceivedValue reads it
     * before recentring the title, and it is static, so every instance shares one value.
     */
    public static boolean navigatingBack = false;

    public void setBackListener(BackExitListener listener) {
        backListener = listener;
    }

    /**
     * Notified from onBackPressedInternal on every exit attempt that is not replaced by the
     * shortcut dialog, before the tracker is paused and before the back-confirm toast check.
     */
    BackExitListener backListener;

    public PageLoadListener getPageLoadListener() {
        return pageLoadListener;
    }

    public void setPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    /**
     * Called from onPageFinished after the tracker has recorded the finished URL, so a listener
     * sees the tracker already updated.
     */
    private PageLoadListener pageLoadListener;
    String pendingTitle;

    private Activity activity;
    WebSearchViewPager pager;
    WebSearchPagerAdapter adapter;
    private FrameLayout container;

    /**
     * When false, onReceivedValue returns at once and the bar title is never updated from page
     * titles.
     */
    private boolean showTitle;
    private boolean hasShare;
    private boolean hasShortcut;
    boolean loadFlag;
    /**
     * When true, a back press on a page whose URL lacks "#daltedex_" opens a confirm dialog
     * instead of navigating, and onBackClicked then returns false.
     */
    private boolean showBackDialog;

    /**
     * Enables the tracker in bindViewController; on exit its JSON is returned to the caller as
     * EVERY_PAGE_LOAD_INFO.
     */
    private boolean recordPageLoads;
    private FragmentLoadTracker tracker;
    TextView backButton;
    private TextView backCloseButton;
    private RelativeLayout serviceIconLayout;
    private RefreshButton refreshButton;
    long lastTime = 0;
    /**
     * While true, every exit attempt shows the shortcut confirm dialog and does not finish the
     * activity. It is set from the launching intent and again by launchShortcut.
     */
    boolean showShortcutDialog = false;
    String shortcutName;
    String shortcutType;
    TextView shortcutButton;
    /**
     * Taken from the launching intent and passed into every page added through the two-argument
     * addPage.
     */
    private String serviceId;
    /**
     * Keeps the back button visible even on the first page (see updateBackButton). It accepts
     * either a boolean extra or the string "true".
     */
    boolean onHomePage;
    boolean showBackOnMain;
    /**
     * Holds the most recently shown confirm dialog from showConfirmDialog or
     * showCreateShortcutDialog.
     */
    DaltedexConfirmDialog helper;
    /**
     * Overrides every visibility request for the back-close button with GONE. It is only assigned
     * at the end of setupFuncBar.
     */
    private boolean hideBack = false;
    /**
     * When true, the first exit attempt only shows a toast and clears this flag.
     * backConfirmResetter is posted 2000 ms later, and a second attempt that arrives in the
     * meantime removes it and finishes.
     */
    boolean backConfirm;
    /**
     * Applied last in onBackPressedInternal, so its empty RESULT_OK intent replaces any refresh or
     * page-load result set just before.
     */
    private boolean forceResult = false;

    /**
     * Starts as the bound URL and is replaced by each URL passed to onProgressChanged.
     */
    String baseUrl;
    private String onlineUrl;

    /**
     * commercialUrl and commercialTime are the page being timed and its start time.
     * commercialSource is re-read from the intent whenever timing starts or ends.
     */
    private String commercialUrl;
    private long commercialTime;
    private String commercialSource;


    /**
     * Clears the three index-refresh preferences, so an exit reports only flags set during this
     * session. Local storage is initialised if needed before it is kept as paramStore. The URL
     * argument is not stored here; bindViewController receives it again.
     */
    public WebSearchController(String baseUrl) {
        PrefUtil.setKey("INDEX_NEED_REFRESH_ALL", false);
        PrefUtil.setKey("INDEX_NEED_REFRESH_RED_POINT", false);
        PrefUtil.setKey("INDEX_REFRESH_RED_POINT_TAG", null);
        if(!SearchLocalStorage.isStorageReady()){
            SearchLocalStorage.initStorage(TPApplication.getAppContext());
        }
        paramStore = SearchLocalStorage.getStorage();
    }

    /**
     * backToFresh makes onBackPressedInternal return a refresh code to the caller; recordPageLoads
     * makes it return the tracker's per-page load JSON.
     */
    public WebSearchController(String baseUrl, boolean backToFresh, boolean recordPageLoads) {
        this(baseUrl);
        if (backToFresh) {
            needRefreshOnExit = true;
        }
        this.recordPageLoads = recordPageLoads;
    }

    /**
     * URLs of pages marked for refresh by setBackWithRefresh and goToPage. Being a set, a page
     * marked twice appears once.
     */
    HashSet pendingRefresh = new HashSet();
    int lastIndex = -1;
    /**
     * URLs registered by saveFixedPage; backing into a page whose starting URL is listed first
     * puts it into its loading state. It is replaced with an empty list whenever a new second page
     * is opened.
     */
    List<String> refreshableUrls = new ArrayList<>();
    /**
     * Only matters while pager item 0 is current: isAtFirstPage needs it true, and
     * updateBackCloseButton shows the back-close button only when it is false. setFullscreen sets
     * it from page scripts.
     */
    boolean onFirstPage = true;
    private boolean fullScreen = false;
    private boolean refreshLocked = false;
    private boolean needRefreshOnExit = false;
    private WebSearchLocalStorage paramStore;

    /**
     * Binds the pager and first page to the activity's intent and must run after setActivity,
     * since nearly every step reads getActivity().getIntent(). Besides building the pager it
     * applies pending location and city changes to storage and counts visits to unique items for
     * shortcut prompts.
     */
    @SuppressLint("NewApi")
    public void bindViewController(View rootView, String baseUrl, String onlineUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            WebSearchStats.reportCustomEvent("index_native WebSearchUI_bindViewController_url_is_null");
        }
        // Starts timing the first page for the commercial source. No page has been timed yet, so
        // nothing is sent now; this also fills commercialSource before addPage reads it.
        trackCommercialPage(baseUrl);
        Intent intent = getActivity().getIntent();
        // The tracker has to exist before adapter.addPage, because every addPage calls
        // tracker.startLoad.
        tracker = new FragmentLoadTracker();
        if (recordPageLoads) {
            tracker.enable();
        }

        this.baseUrl = baseUrl;
        this.onlineUrl = onlineUrl;

        pager = (WebSearchViewPager) rootView.findViewById(com.daltedex.common.R.id.ViewPager);
        adapter = new WebSearchPagerAdapter(((FragmentActivity) activity).getSupportFragmentManager());

        serviceId = intent.getStringExtra("EXTRA_SERVICE_ID");
        String title = intent.getStringExtra("EXTRA_TITLE");

        setHasShare(intent.getBooleanExtra("EXTAR_HAS_SHARE", false));
        setHasShortcut(intent.getBooleanExtra("EXTRA_HAS_SHORTCUT", false));

        // Becomes page index 0, with a 1-based "pos" of 1.
        adapter.addPage(baseUrl, onlineUrl, title, serviceId, commercialSource);

        pager.setSwipeEnabled(PrefUtil.getKeyBoolean("ViewPagerSwipe", false));

        // A failed parse leaves shortcutName null, and showConfirmDialog shows nothing for an
        // empty name, so exit then neither finishes nor prompts while showShortcutDialog stays
        // true.
        showShortcutDialog = this.getActivity().getIntent().getBooleanExtra
                ("showShortcutDialog", false);
        if (showShortcutDialog) {
            try {
                JSONObject shortcutObj = new JSONObject(this.getActivity().getIntent().
                        getStringExtra("shortcut"));
                shortcutName = shortcutObj.getString("shortcut_name");
                shortcutType = shortcutObj.getString("shortcut_type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Stores the locally bundled version only the first time; later runs keep whatever value
        // is already saved.
        if (TextUtils.isEmpty(PrefUtil.getKeyString("pref_websearch_version", ""))) {
            PrefUtil.setKey("pref_websearch_version", "" + WebSearchLocalUpdater.readLocalVersion());
        }
        // Swaps ViewPager's private mScroller for a FixedDurationScroller by reflection. If the
        // field is missing or cannot be set, the exceptions are swallowed and the default scroller
        // stays.
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            FixedDurationScroller fixedDurationScroller = new FixedDurationScroller(pager.getContext());
            scroller.set(pager, fixedDurationScroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        // Keeps up to 10 pages on each side of the current one alive, so onBackClicked can still
        // read the web views and histories of earlier pages.
        pager.setOffscreenPageLimit(10);
        pager.setOnPageChangeListener(new PageChangeListener(this));
        pager.setAdapter(adapter);

        // Boolean.valueOf returns true only for the string "true", ignoring case, and false for
        // null, so a missing string extra leaves this false.
        this.onHomePage = intent.getBooleanExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", false);
        if (!this.onHomePage) {
            try {
                this.onHomePage = Boolean.valueOf(intent.getStringExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE"));
            } catch (Exception e) {
            }
        }
        this.showBackOnMain = this.onHomePage;

        // The flag is cleared before parsing, so a non-numeric latitude or longitude
        // (Double.valueOf throws) leaves storage unchanged and is not retried. The stored value is
        // a JSON array [latitude, longitude], which buildLocationParam reads back by position.
        if (PrefUtil.getKeyBoolean("websearch_loc_changed", false)) {
            PrefUtil.setKey("websearch_loc_changed", false);
            try {
                JSONArray loc = new JSONArray().put(Double.valueOf(PrefUtil.getKeyString("websearch_loc_latitude", ""))).put(Double.valueOf(PrefUtil.getKeyString("websearch_loc_longitude", "")));
                paramStore.put("native_param_location", loc.toString());
                paramStore.put("native_param_locate_cache_time", PrefUtil.getKeyString("websearch_loc_timestamp", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Copies the saved city into storage once per change; buildCityParam reads it from there.
        if (PrefUtil.getKeyBoolean("websearch_city_changed", false)) {
            PrefUtil.setKey("websearch_city_changed", false);
            paramStore.put("native_param_city", PrefUtil.getKeyString("websearch_loc_city", ""));
        }

        backConfirm = this.getActivity().getIntent().getBooleanExtra
                ("extra_back_confirm", false);

        uniqueItemLimits.put("daltedex_news", NEWS_LIMITATION);
        uniqueItemLimits.put("daltedex_game", GAME_LIMITATION);
        // Runs only for unique-item intents that are not already showing the shortcut dialog.
        // count is this visit's number. Example for a game: first visit gives 1, which is below
        // the limit of 2, so 1 is saved; second visit gives 2, equal to the limit, so shortcut
        // creation starts.
        String uniqueType = intent.getStringExtra("EXTRA_UNIQUE_ITEM_TYPE");
        if (uniqueType != null && !showShortcutDialog) {

            int count = PrefUtil.getKeyInt(uniqueType, 0) + 1;

            // For news the limit is 1, so a stored count of 0 yields 1 and marks shortcutType. The
            // count is not saved on that branch, so the stored value changes only through
            // launchShortcut.
            if (uniqueType.equals("daltedex_news")) {
                if (count == (Integer) uniqueItemLimits.get("daltedex_news")) {
                    shortcutType = uniqueType;
                    WebSearchStats.reportCustomEvent("native create_shortcut_index_news_view_click_daltedex_news");
                } else if (count < maxShortcuts) {
                    PrefUtil.setKey(uniqueType, count);
                }
            } else if (uniqueType.startsWith("game_")) {
                shortcutType = uniqueType;
                if (count == (Integer) uniqueItemLimits.get("daltedex_game")) {
                    Intent launchIntent = (Intent) getActivity().getIntent().clone();
                    launchIntent.setClass(getActivity(), TouchLifeGameActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    launchShortcut(getActivity(), TouchLifeGameActivity.class, launchIntent, true);
                    WebSearchStats.reportCustomEvent("native create_shortcut_index_game_view_click_" + uniqueType);
                } else if (count < maxShortcuts) {
                    PrefUtil.setKey(uniqueType, count);
                }
            }
        }
    }

    /**
     * NEWS_LIMITATION and GAME_LIMITATION are the visit numbers that trigger a shortcut. The MSG_
     * codes are the what values setupFuncBar sends to uiHandler for the shortcut button.
     */
    final static int NEWS_LIMITATION = 1;
    final static int GAME_LIMITATION = 2;
    final static int MSG_REMOVE_SHORTCUT_BTN = 3;
    final static int MSG_ADD_SHORTCUT_BTN = 2;
    final static int MSG_SHOW_SHORTCUT_BTN = 1;
    /**
     * Raw map from unique-item type to visit limit, filled in bindViewController and unboxed with
     * an Integer cast.
     */
    private final HashMap uniqueItemLimits = new HashMap();
    /**
     * Does nothing unless the input method manager is active. Clearing the pager's focus
     * afterwards stops the page from pulling the keyboard back up.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(pager.getWindowToken(), 0);
            pager.clearFocus();
        }
    }

    /**
     * Hides back and back-close only when not full screen, not in show-back-on-main mode, and on
     * the first page. The title then gets the bar's left padding so it does not sit against the
     * edge.
     */
    public void updateBackButton() {
        if (backButton != null) {
            if (!fullScreen && !onHomePage && isAtFirstPage()) {
                backButton.setVisibility(View.GONE);
                setBackCloseVisibility(View.GONE);
                applyTitlePadding(true);
            } else {
                backButton.setVisibility(View.VISIBLE);
                applyTitlePadding(false);
            }
        }
    }

    /**
     * A null pager, after release or before binding, counts as the first page. Otherwise there
     * must be at least one page, item 0 must be current, and onFirstPage must be true.
     */
    public boolean isAtFirstPage() {
        return pager == null || (adapter.getCount() > 0 && pager.getCurrentItem() == 0 && onFirstPage);
    }

    /**
     * Needs bindViewController to have run, since pager is dereferenced directly.
     */
    public void setOffscreenLimit(int lim) {
        pager.setOffscreenPageLimit(lim);
    }

    /**
     * fragments and urls are parallel: index i of each is the same page, and urls holds the URL
     * the page was opened with rather than where its web view is now. onProgressChanged trims both
     * lists to the same length.
     */
    class WebSearchPagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> fragments = new ArrayList<Fragment>();
        List<String> urls = new ArrayList<String>();
        private List<String> onlineUrls = new ArrayList<>();

        public WebSearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Uses the URL as its own online URL and takes the controller's current serviceId and
         * commercialSource.
         */
        public void addPage(String url, String title) {
            addPage(url, url, title, serviceId, commercialSource);
        }

        /**
         * Appends one page and tells the tracker a load has started. The fragment receives its
         * settings through arguments, and "pos" is 1-based: with two pages present the new one
         * gets 3.
         */
        public void addPage(String url, String onlineUrl, String title, String serviceId, String commercialSource) {
            WebSearchFragment frag = new WebSearchFragment();
            Bundle arg = new Bundle();
            arg.putString("url", url);
            arg.putString("onlineUrl", onlineUrl);
            arg.putString("title", title);
            arg.putInt("pos", urls.size() + 1);
            arg.putBoolean("slide", false);
            arg.putString("serviceId", serviceId);
            arg.putString("source", commercialSource);
            frag.setArguments(arg);

            fragments.add(frag);
            urls.add(url);
            this.onlineUrls.add(onlineUrl);
            tracker.startLoad();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public CharSequence getTitleAt(int position) {
            return urls.get(position);
        }

        /**
         * Returns POSITION_NONE for fragments no longer in the list. That is how
         * notifyDataSetChanged removes pages trimmed off by onProgressChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            for (int i = 0; i < fragments.size(); ++i) {
                if (fragments.get(i).equals(object))
                    return i;
            }

            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Lets the fragment becoming current update its scroll state before the base class
         * switches primary items; the empty check avoids indexing an empty list.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (!fragments.isEmpty()) {
                WebSearchFragment frag = (WebSearchFragment) fragments.get(position);
                frag.notifyScrollChanged();
            }

            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * Returns true when the back press was handled by moving history or pages, or when an early
     * null check forced an exit. It returns false when it fell through to an exit at the end, or
     * when the confirm dialog was shown. byHelf and fromHomeShortcut are only passed on to the
     * recursive calls. Each recursion happens after the current web view can no longer go back, so
     * the next call takes a page-level branch.
     */
    public boolean onBackClicked(boolean byHelf, boolean fromHomeShortcut) {
        if (pager == null) {
            onBackPressedInternal();
            DebugLog.logError(LOG_TAG, "unknown error!");
            return true;
        }

        int index = pager.getCurrentItem();
        WebSearchWebView webSearchWebView = getCurrentWebView();
        if (webSearchWebView == null) {
            onBackPressedInternal();
            DebugLog.logWarning(LOG_TAG, "warning: when onBackClicked, the webSearchWebView is null!");
            return true;
        }

        String backUrl = webSearchWebView.getUrl();
        // The current page's load timing is paused before any navigation, whichever branch
        // follows.
        tracker.pauseCurrent();
        //判断是否是内置链接
        boolean isDaltedexLink = !TextUtils.isEmpty(backUrl) && (backUrl.indexOf("#daltedex_") > 0);

        // Links containing "#daltedex_" after the first character skip the confirm dialog even
        // when showBackDialog is set.
        if (showBackDialog && (!isDaltedexLink)) {
            String title = getActivity().getString(com.daltedex.common.R.string.app_download_award_dialog_title);
            String content = getActivity().getString(com.daltedex.common.R.string.tl_back_confirm_content);
            ConfirmDialog configrmDialog = ConfirmDialog.create(getActivity(),
                    2, title, content);
            configrmDialog.setPositiveClickListener(new DialogCancelClickListener(this, configrmDialog));
            configrmDialog.setCloseClickListener(new BackClickListener(this));
            configrmDialog.show();
        } else {
            // localBackOnly is true when the page began at a local-provider URL but its web view
            // has moved to a URL outside that prefix. The in-view history branches are then
            // skipped and the decision is made by page index.
            boolean localBackOnly = false;
            String currentBaseUrl = (String) adapter.getTitleAt(index);
            boolean urlChanged = (currentBaseUrl.startsWith
                    ("content://local.file.provider") && !TextUtils.isEmpty(backUrl) && !backUrl.startsWith(currentBaseUrl));
            if (urlChanged) {
                localBackOnly = true;
            }

            // On a later page with history, steps back past every URL on the ignore list. If the
            // history runs out on an ignored URL, onBackClicked is re-entered so it moves to an
            // earlier page instead.
            if (!localBackOnly && index != 0 && webSearchWebView.canGoBack()) {
                webSearchWebView.goBack();

                while (isWhitelistedUrl(webSearchWebView.copyBackForwardList().
                        getCurrentItem().getUrl()) && webSearchWebView.canGoBack()) {
                    webSearchWebView.goBack();
                }
                if (isWhitelistedUrl(webSearchWebView.copyBackForwardList()
                        .getCurrentItem().getUrl()) && (!webSearchWebView.canGoBack())) {
                    return onBackClicked(byHelf, fromHomeShortcut);
                } else {
                    setBackCloseVisibility(View.VISIBLE);
                }
                return true;
            } else {
                if (!localBackOnly && index == 0 && webSearchWebView.getUrl() != null &&
                        webSearchWebView.getUrl().startsWith("http://") &&
                        webSearchWebView.canGoBack()) {
                    webSearchWebView.goBack();

                    while (isWhitelistedUrl(webSearchWebView.copyBackForwardList().
                            getCurrentItem().getUrl()) && webSearchWebView.canGoBack()) {
                        webSearchWebView.goBack();
                    }
                    if (isWhitelistedUrl(webSearchWebView.copyBackForwardList()
                            .getCurrentItem().getUrl()) && (!webSearchWebView.canGoBack())) {
                        return onBackClicked(byHelf, fromHomeShortcut);
                    } else {
                        updateBackCloseButton();
                    }
                    return true;
                } else if (index > 0) {
                    // A previous page whose URL was registered through saveFixedPage is put into
                    // its loading state before it is shown again.
                    if (refreshableUrls.contains(adapter.getTitleAt(index - 1))) {
                        ((WebSearchFragment) adapter.getItem(index - 1)).switchToLoading(true);
                    }

                    // From here the pager moves to an earlier page rather than rewinding the
                    // current one.
                    navigatingBack = true;
                    int currentIndex = index - 1;
                    WebSearchWebView nextWebSearchWebView = (WebSearchWebView) ((WebSearchFragment) adapter.fragments.get(currentIndex)).getWebView();
                    // Walks back through earlier pages. A page whose URL is on the ignore list is
                    // rewound until its URL is no longer ignored or its history ends. If it is
                    // still ignored, the previous page is tried, and running past page 0 exits. A
                    // null web view stops the walk at that page.
                    while (nextWebSearchWebView != null && isWhitelistedUrl(nextWebSearchWebView.getUrl())
                            && currentIndex >= 0) {
                        while (nextWebSearchWebView.canGoBack() && isWhitelistedUrl(nextWebSearchWebView.getUrl())) {
                            nextWebSearchWebView.goBack();
                        }
                        if (isWhitelistedUrl(nextWebSearchWebView.copyBackForwardList().
                                getCurrentItem().getUrl())) {
                            currentIndex--;
                        } else {
                            break;
                        }
                        if (currentIndex < 0) {
                            onBackPressedInternal();
                            return true;
                        }
                        nextWebSearchWebView = (WebSearchWebView) ((WebSearchFragment) adapter.fragments.get(currentIndex)).getWebView();
                    }
                    // Animates to the first usable earlier page. If that page has no web view, the
                    // activity is also exited.
                    if (currentIndex >= 0) {
                        setBackCloseVisibility(View.VISIBLE);
                        pager.setCurrentItem(currentIndex, true);
                        if (getCurrentWebView() == null) {
                            onBackPressedInternal();
                            DebugLog.logWarning(LOG_TAG, "warning: when onBackClicked, the webSearchWebView is null!");
                        }
                        return true;
                    } else {
                        onBackPressedInternal();
                        DebugLog.logWarning(LOG_TAG, "warning: when onBackClicked, the webSearchWebView is null!");
                        return true;
                    }
                } else {
                    if (webSearchWebView.canGoBack()) {
                        if (backUrl != null && backUrl.indexOf("#") > 0) { //  if the backUrl contain char "#" ,it should compare base url with current webSearchWebView url, go back step by step.
                            // indexOf returns -1 when there is no '?'. The first comparison needs
                            // both URLs to have a query past index 0; the else-if handles URLs
                            // where neither has one.
                            int pos_webSearchWebView = backUrl.indexOf("?");
                            int pos_base = currentBaseUrl.indexOf("?");
                            if (pos_webSearchWebView > 0 && pos_base > 0 &&
                                    backUrl.substring(0, pos_webSearchWebView).equals(currentBaseUrl.substring(0, pos_base))) {
                                webSearchWebView.goBack();

                                while (isWhitelistedUrl(webSearchWebView.copyBackForwardList().
                                        getCurrentItem().getUrl()) && webSearchWebView.canGoBack()) {
                                    webSearchWebView.goBack();
                                }
                                if (isWhitelistedUrl(webSearchWebView.copyBackForwardList()
                                        .getCurrentItem().getUrl()) && (!webSearchWebView.canGoBack())) {
                                    ToastUtil.showToast(getActivity(), "go back !!", Toast.LENGTH_SHORT);
                                    return onBackClicked(byHelf, fromHomeShortcut);
                                } else {
                                    updateBackCloseButton();
                                }
                                return true;
                            } else if (pos_webSearchWebView == -1 && pos_base == -1 && backUrl.startsWith(currentBaseUrl)) {
                                // hash style pages without '?' are compared by prefix
                                webSearchWebView.goBack();

                                while (isWhitelistedUrl(webSearchWebView.copyBackForwardList().
                                        getCurrentItem().getUrl()) && webSearchWebView.canGoBack()) {
                                    webSearchWebView.goBack();
                                }
                                if (isWhitelistedUrl(webSearchWebView.copyBackForwardList()
                                        .getCurrentItem().getUrl()) && (!webSearchWebView.canGoBack())) {
                                    return onBackClicked(byHelf, fromHomeShortcut);
                                } else {
                                    updateBackCloseButton();
                                }
                                return true;
                            }
                        }
                        // Any other case on the first page leaves the activity and reports false.
                        onBackPressedInternal();
                        return false;
                    } else {
                        onBackPressedInternal();
                        return false;
                    }

                }
            }
        }

        // Reached only after the confirm dialog was shown; nothing is navigated.
        return false;
    }

    public void onPageVisible(boolean visible) {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Ignored before binding, after release, or for a null URL. http and https URLs, and
     * local-provider URLs not on the ignore list, open as a new page right after the current one,
     * dropping any pages ahead of it. Other URLs, such as javascript:, load in the current web
     * view.
     */
    public void openUrl(String url) {
        if (pager == null || url == null) {
            return;
        }

        if (url.startsWith("http") || (url.startsWith(WebSearchUrls.getLocalProviderRoot()) && !isWhitelistedUrl(url))) {
            String originalUrl = adapter.getTitleAt(pager.getCurrentItem()).toString();
            // For the my-orders URL, the current page's starting URL, cut just after ".html", is
            // URL-encoded and appended so the orders page knows where it was opened from. Example:
            // "…/detail.html?id=3" appends the encoded "…/detail.html".
            if (WebSearchUrls.getMyOrdersUrl().equals(url) && !originalUrl.startsWith(url)) {
                try {
                    int htmlEnd = originalUrl.indexOf(".html");
                    String finalUrl = htmlEnd < 0 ? originalUrl : originalUrl.substring(0, htmlEnd + 5);
                    url += URLEncoder.encode(finalUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            onProgressChanged(url, pager.getCurrentItem() + 1);
        } else {
            WebSearchWebView webSearchWebView = getCurrentWebView();
            if (webSearchWebView != null) {
                webSearchWebView.loadUrl(url);
            }
        }
    }

    /**
     * Matches by prefix against the back-ignore list, which is reloaded on each call. Null or
     * empty URLs are never ignored.
     */
    public static boolean isWhitelistedUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Iterator<String> iterator = BackIgnoreList.loadBackIgnoreList().iterator();
            while (iterator.hasNext()) {
                if (url.startsWith(iterator.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public WebSearchLocalStorage getStorage() {
        return paramStore;
    }

    /**
     * Returns a fragment beginning with "&", ready to append to a query, or null when no city is
     * stored.
     */
    private String buildCityParam() {
        String city = paramStore.get("native_param_city");
        if (!TextUtils.isEmpty(city)) {
            city = city.trim();
            // A trailing "市" is dropped, so "北京市" is sent as "北京", URL-encoded.
            if (city.endsWith("市")) {
                city = city.substring(0, city.length() - 1);
            }
            return "&city=" + Uri.encode(city);
        }
        return null;
    }

    /**
     * Adds the stored coordinates only if they were cached within the last 15 minutes (900000 ms).
     * Example: cached 10 minutes ago gives an age of 600000, so "&latitude=…&longitude=…" is
     * returned. A missing timestamp counts as 0, making the age the current epoch time, so nothing
     * is added.
     */
    private String buildLocationParam() {
        String tsStr = paramStore.get("native_param_locate_cache_time");
        // Long.valueOf sits outside the try, so a non-numeric timestamp throws
        // NumberFormatException out of this method and out of buildUrl.
        long ts = System.currentTimeMillis() - (TextUtils.isEmpty(tsStr) ? 0 : Long.valueOf(tsStr));
        if (ts < 15 * 60 * 1000) {
            String locStr = paramStore.get("native_param_location");
            if (!TextUtils.isEmpty(locStr)) {
                try {
                    JSONArray loc = new JSONArray(locStr);
                    return "&latitude=" + loc.get(0) + "&longitude=" + loc.get(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * The token from WebSearchLocateManager is appended as is, without URL encoding; an empty
     * token gives null.
     */
    private String buildAuthParam() {
        WebSearchLocateManager mLocateManager = WebSearchLocateManager.getInstance();
        String authToken = mLocateManager.getAuthToken();
        if (!TextUtils.isEmpty(authToken)) {
            return "&auth_token=" + authToken;
        }
        return null;
    }

    /**
     * A page-initiated close behaves exactly like a back press.
     */
    @Override
    public void finishPage() {
        onBackClicked(false, false);
    }

    /**
     * Page requests for a top-right menu are ignored, and the reported tab bar height is always 0.
     */
    @Override
    public void setRightTopMenu(JSONArray jsArr) {

    }

    @Override
    public int getTabbarHeight() {
        return 0;
    }

    /**
     * Only records the URL for getPageUrl; nothing is loaded here. setTitle likewise only records
     * the title for getPageTitle.
     */
    @Override
    public void loadUrl(String url) {
        pageUrl = url;
    }

    private String pageUrl;

    @Override
    public void setTitle(String text) {
        pageTitle = text;
    }

    private String pageTitle;

    @Override
    public boolean isMainTabYellowPage() {
        return false;
    }

    /**
     * Marks the page before the current one for refresh; its argument is not used. Example: on
     * item 2, urls[1] is added. On item 0 with back-to-fresh enabled, it sets the preference that
     * makes the exit report refresh code 1.
     */
    @Override
    public void setBackWithRefresh(boolean arg0) {
        if (pager != null) {
            int back = pager.getCurrentItem() - 1;
            if (back >= 0 && back < adapter.getCount()) {
                pendingRefresh.add(adapter.urls.get(back));
            }
            if (needRefreshOnExit && back == -1) {
                PrefUtil.setKey("INDEX_NEED_REFRESH_ALL", true);
            }
        }

    }

    /**
     * Duplicates are kept, since this is a list.
     */
    @Override
    public void saveFixedPage(String url) {
        refreshableUrls.add(url);
    }

    /**
     * Page-bridge calls are moved onto the UI thread, since the runnable works on the pager and
     * its views.
     */
    @Override
    public void backHome() {
        getActivity().runOnUiThread(new ResetToFirstPageRunnable(this));
    }

    /**
     * Describes every page that still has a web view as a JSON object with index, url,
     * originalUrl, title and current, for example {"index":0,"url":"…","current":true}. Pages
     * without a web view are left out, and a JSONException returns the items gathered so far.
     */
    @Override
    public String getBackForwardList() {
        JSONArray history = new JSONArray();
        int count = adapter.getCount();
        try {
            for (int i = 0; i < count; ++i) {
                WebSearchFragment ff = (WebSearchFragment) adapter.getItem(i);
                if (ff.getWebView() == null) continue;

                JSONObject item = new JSONObject();
                item.put("index", i);
                item.put("url", ff.getWebView().getUrl());
                item.put("originalUrl", ff.getWebView().getOriginalUrl());
                item.put("title", ff.getWebView().getTitle());
                item.put("current", pager.getCurrentItem() == i);
                history.put(item);
            }
        } catch (JSONException e) {

        }
        return history.toString();
    }

    /**
     * Trimming the pages happens in TrimHistoryRunnable, posted to the UI thread.
     */
    @Override
    public void removeAllAfterPage(String url) {
        getActivity().runOnUiThread(new TrimHistoryRunnable(this, url));
    }

    /**
     * Only marks the page at the offset for refresh and does not move the pager. Example: on item
     * 3 with offset -2, urls[1] is added; destinations outside the page range are ignored.
     */
    @Override
    public void goToPage(int arg0) {
        if (pager != null) {
            int dest = pager.getCurrentItem() + arg0;
            if (dest >= 0 && dest < adapter.getCount()) {
                pendingRefresh.add(adapter.urls.get(dest));
            }
        }
    }

    /**
     * Navigation by offset is posted to the UI thread; the refresh flag is not passed on.
     */
    @Override
    public void goToPageWithRefresh(int arg0, boolean arg1) {
        getActivity().runOnUiThread(new NavigateOffsetRunnable(this, arg0));
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setRefreshLocked(boolean refreshLocked) {
        this.refreshLocked = refreshLocked;
    }

    public boolean getRefreshLocked() {
        return refreshLocked;
    }

    public void setPageIndex(int index) {
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setHasShare(boolean hasShare) {
        this.hasShare = hasShare;
    }

    public void setHasShortcut(boolean hasShortcut) {
        this.hasShortcut = hasShortcut;
    }

    public void setLoadFlag(boolean loadFlag) {
        this.loadFlag = loadFlag;
    }

    public void setShowBackDialog(boolean showBackDialog) {
        this.showBackDialog = showBackDialog;
    }

    public void enableForceResult() {
        this.forceResult = true;
    }

    public void flushStats() {
        if (tracker != null) {
            tracker.onRestart();
        }
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /**
     * The tracker records the finished URL before the listener runs.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        tracker.setCurrentUrl(url);
        if (pageLoadListener != null) {
            pageLoadListener.onPageLoaded();
        }
    }

    /**
     * pageIndex is the index that the new page takes, not a load percentage. Pages at that index
     * and after are dropped, the URL is added as a new page, and the pager moves to it. For
     * example, with 4 pages and pageIndex 2, pages 0 and 1 stay and the new page becomes index 2.
     * A value of 1 means a new second page, so the list of refreshable URLs and onFirstPage are
     * reset.
     */
    @Override
    public void onProgressChanged(String url, int pageIndex) {
        if (adapter != null && adapter.fragments != null) {

            if (pageIndex == 1) {
                refreshableUrls = new ArrayList<String>();
                onFirstPage = true;
            }
            // Tracks the most recently opened page URL; it is not trimmed back on navigation.
            baseUrl = url;
            // Clamp so subList never goes past the end. A pageIndex of 7 with 3 pages keeps all 3
            // and appends a fourth.
            if (adapter.fragments.size() < pageIndex) {
                pageIndex = adapter.fragments.size();
            }
            // Trimming both lists keeps them parallel. A negative pageIndex makes subList throw
            // IndexOutOfBoundsException.
            adapter.fragments = adapter.fragments.subList(0, pageIndex);
            adapter.urls = adapter.urls.subList(0, pageIndex);
            adapter.addPage(url, "");
            adapter.notifyDataSetChanged();
            // After trimming to pageIndex entries and adding one, the new page sits exactly at
            // pageIndex.
            pager.setCurrentItem(pageIndex);
            pager.postInvalidate();
            // 记录新的网页列表
            trackCommercialPage(url);
        }
    }

    public void setUploadCallback(ValueCallback<Uri> uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    public ValueCallback<Uri> getUploadCallback() {
        return uploadCallback;
    }

    /**
     * Unlike setFullScreen, this leaves fullScreen alone and only sets onFirstPage, and only while
     * item 0 is current, so a script on a later page changes nothing.
     */
    @Override
    public void setFullscreen(boolean show) {
        if (pager != null && pager.getCurrentItem() == 0) {
            onFirstPage = show;
        }
    }

    ActionRecorder actionRecorder = new ActionRecorder();
    /**
     * Runs on the main looper, so setupFuncBar can post shortcut-button messages whatever thread
     * it is called from.
     */
    Handler uiHandler = new ShortcutButtonHandler(this, Looper.getMainLooper());
    private ValueCallback<Uri> uploadCallback;
    /**
     * Stored visit counts stop rising once they reach 9, because a count is saved only while it is
     * below this value.
     */
    private final int maxShortcuts = 10;

    /**
     * Inflates the function bar into the container, so setContainer must come first, and
     * bindViewController should too, since hasShare and hasShortcut come from the intent there. It
     * wires back, back-close, share, shortcut and refresh buttons and hides the service icon and
     * settings views.
     */
    public void setupFuncBar(boolean showBackClose, boolean showRefresh, boolean hideBackBtn) {
        View view = L.getCompFuncbarWebsearch(getActivity());
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView textView = (TextView) view.findViewById(com.daltedex.common.R.id.text);
        textView.setClickable(true);
        textView.setText("");
        textView.setOnClickListener(new DoubleClickListener(this));

        backButton = (TextView) container.findViewById(com.daltedex.common.R.id.funcbar_back);
        backButton.setTypeface(IconFonts.backFont);
        backButton.setOnClickListener(new FuncbarBackClickListener(this));

        backCloseButton = (TextView) container.findViewById(com.daltedex.common.R.id.funcbar_back_close);
        backCloseButton.setOnClickListener(new BackClickListener(this));

        TextView shareButton = (TextView) container.findViewById(com.daltedex.common.R.id.websearch_share_btn);
        if (hasShare) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setTypeface(IconFonts.backFont);
            shareButton.setOnClickListener(new ShareMenuClickListener(
                    this));
        } else {
            shareButton.setVisibility(View.GONE);
        }

        // Shortcut button state goes through uiHandler. With no shortcut name the button is
        // removed; with a name but no icon URL, an add message is sent; with an icon URL the
        // button is shown once the cached icon file exists, or UrlCheckTask is started to fetch it
        // first.
        shortcutButton = (TextView) container.findViewById(com.daltedex.common.R.id.websearch_shortcut_btn);
        shortcutButton.setTypeface(IconFonts.shortcutFont);
        if (hasShortcut) {
            if (TextUtils.isEmpty(getActivity().getIntent().
                    getStringExtra("EXTRA_SHORTCUT_NAME"))) {
                uiHandler.sendEmptyMessage(MSG_REMOVE_SHORTCUT_BTN);
            } else {
                String shortcutUrl = getActivity().getIntent().
                        getStringExtra("EXTRA_SHORTCUT_ICON");
                if (!TextUtils.isEmpty(shortcutUrl)) {
                    final String iconPath = BannerCache.getInstance().getCachePath(shortcutUrl);
                    File file = new File(iconPath);
                    if (!file.exists()) {
                        UrlCheckTask task = new UrlCheckTask(this, shortcutUrl, iconPath);
                        task.execute();
                    } else {
                        uiHandler.sendEmptyMessage(MSG_SHOW_SHORTCUT_BTN);
                    }
                } else {
                    uiHandler.sendEmptyMessage(MSG_ADD_SHORTCUT_BTN);
                }
            }
        }

        // The refresh button starts refreshing as soon as it is set up, so a page opened with it
        // shows a refresh at once.
        if (showRefresh) {
            refreshButton = (RefreshButton) container.findViewById(com.daltedex.common.R.id.refresh);
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.configureLabel(IconFonts.refreshFont, "4", DimenUtil.getDimension(com.daltedex.common.R.dimen.basic_text_size_1));
            refreshButton.setIconColor(SkinManager.getInstance().getColor(com.daltedex.common.R.color.funcbar_sidetextbtn_textcolor));

            attachRefreshButton(refreshButton);

            refreshButton.setOnRefreshStartListener(new WebViewRefreshListener(this));

            refreshButton.triggerRefresh();
        }

        // Assigned only after the buttons are wired. Calls to setBackCloseVisibility or
        // updateBackCloseButton before this line use the previous value.
        hideBack = hideBackBtn;

        serviceIconLayout = (RelativeLayout) container.findViewById(com.daltedex.common.R.id.fuwuhao_icon_layout);
        serviceIconLayout.setVisibility(View.GONE);
        View settingView = container.findViewById(com.daltedex.common.R.id.setting);
        settingView.setVisibility(View.GONE);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> cb) {
        uploadCallback = cb;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    /**
     * Sets EXTRA_HAS_SHORTCUT to false on the shortcut's intent, so a controller bound to that
     * intent leaves hasShortcut false. The icon comes from the banner cache path of the shortcut
     * icon URL, and a create-shortcut dialog naming the shortcut follows.
     */
    private void launchWithShortcut(Context context, Class<?> cls, Intent intent) {
        intent.putExtra("EXTRA_HAS_SHORTCUT", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String shortcutUrl = intent.getStringExtra("EXTRA_SHORTCUT_ICON");
        ShortcutUtil.ShortcutInfo info = new ShortcutUtil.ShortcutInfo();
        info.iconPath = BannerCache.getInstance().getCachePath(shortcutUrl);
        info.name = intent.getStringExtra("EXTRA_SHORTCUT_NAME");
        ShortcutUtil.addShortcut(context, cls, intent, info);
        String uniqueType = getActivity().getIntent().getStringExtra("EXTRA_UNIQUE_ITEM_TYPE");
        showCreateShortcutDialog(info.name, uniqueType);
    }

    public void launchShortcut(Context context, Class<?> cls, Intent intent, boolean showShortcutDialog) {
        launchShortcut(context, cls, intent, showShortcutDialog, true);
    }

    /**
     * Acts only when the current intent carries a shortcut name. With an icon URL whose cached
     * file is missing, ShortcutCreateTask fetches it and does the rest. Otherwise the shortcut is
     * added at once, using the built-in news icon for news items without an icon URL. A confirm
     * dialog follows immediately only when showShortcutDialog is false and showDialog is true;
     * with showShortcutDialog true, the dialog waits for the next exit attempt.
     */
    public void launchShortcut(Context context, Class<?> cls, Intent intent, boolean showShortcutDialog, boolean showDialog) {
        Intent currntIntent = getActivity().getIntent();
        if (!TextUtils.isEmpty(currntIntent.getStringExtra("EXTRA_SHORTCUT_NAME"))) {
            String shortcutUrl = currntIntent.getStringExtra("EXTRA_SHORTCUT_ICON");
            String uniqueType = currntIntent.getStringExtra("EXTRA_UNIQUE_ITEM_TYPE");
            if (!TextUtils.isEmpty(shortcutUrl)) {
                ShortcutUtil.ShortcutInfo info = new ShortcutUtil.ShortcutInfo();
                BannerCache bannerCache = BannerCache.getInstance();
                String cachePath = bannerCache.getCachePath(shortcutUrl);
                info.iconPath = cachePath;
                info.name = currntIntent.getStringExtra("EXTRA_SHORTCUT_NAME");
                File file = new File(cachePath);
                if (!file.exists()) {
                    new ShortcutCreateTask(this, shortcutUrl, cachePath, context, cls, intent, info, showShortcutDialog, showDialog, uniqueType).execute();
                } else {
                    ShortcutUtil.addShortcut(context, cls, intent, info);
                    this.showShortcutDialog = showShortcutDialog;
                    shortcutName = info.name;
                    // The dialog is given the field shortcutType, not the local uniqueType.
                    if (!this.showShortcutDialog && showDialog) {
                        showConfirmDialog(shortcutName, shortcutType);
                    }
                    // Raises this item's stored visit count, so bindViewController's limit check
                    // does not match again on the next visit; it stops at 9.
                    int count = PrefUtil.getKeyInt(uniqueType, 0) + 1;
                    if (count < maxShortcuts) {
                        PrefUtil.setKey(uniqueType, count);
                    }
                }
            } else {
                ShortcutUtil.ShortcutInfo info = new ShortcutUtil.ShortcutInfo();
                info.name = currntIntent.getStringExtra("EXTRA_SHORTCUT_NAME");
                if (uniqueType.equals("daltedex_news")) {
                    info.iconResId = com.daltedex.common.R.drawable.icon_daltedex_news;
                }
                ShortcutUtil.addShortcut(context, cls, intent, info);
                this.showShortcutDialog = showShortcutDialog;
                shortcutName = info.name;
                if (!this.showShortcutDialog && showDialog) {
                    showConfirmDialog(shortcutName, shortcutType);
                }
                int count = PrefUtil.getKeyInt(uniqueType, 0) + 1;
                if (count < maxShortcuts) {
                    PrefUtil.setKey(uniqueType, count);
                }
            }
        }

    }

    private Handler handler = new Handler();
    private Runnable refreshRunnable = new PendingActionRunnable(this);
    /**
     * Posted 2000 ms after the back-confirm toast and removed if a second exit attempt arrives
     * first.
     */
    private Runnable backConfirmResetter = new EnableFlagRunnable(this);

    /**
     * Leaves the activity unless a pending shortcut prompt or the back-confirm toast takes the
     * exit attempt instead. setResult is called up to three times, and the last call wins:
     * page-load info replaces the refresh code, and forceResult replaces both.
     */
    final void onBackPressedInternal() {
        // A pending shortcut prompt replaces the whole exit; the activity is not finished here.
        if (showShortcutDialog) {
            showConfirmDialog(shortcutName, shortcutType);
        } else {
            if (backListener != null){
                backListener.onExit();
            }
            tracker.pauseCurrent();
            // The first attempt only warns. The second, while the flag is still false, falls to
            // the else branch and finishes.
            if (backConfirm) {
                backConfirm = false;
                ToastUtil.showToast(getActivity(), com.daltedex.common.R.string.web_page_back_confirm, Toast.LENGTH_SHORT);
                AppContext2.getInstance().getMainHandler().postDelayed(backConfirmResetter, 2000);
            } else {
                AppContext2.getInstance().getMainHandler().removeCallbacks(backConfirmResetter);
                if (needRefreshOnExit) {
                    // Code 1 when the whole index should refresh, else 2 when only the red point
                    // should, else 0; the red point tag goes with it.
                    int refreshCode = PrefUtil.getKeyBoolean("INDEX_NEED_REFRESH_ALL", false) ?
                            1 : PrefUtil.getKeyBoolean("INDEX_NEED_REFRESH_RED_POINT", false) ?
                            2 : 0;
                    Intent intent = new Intent().putExtra("REFRESH_INDEX_CODE", refreshCode);
                    intent.putExtra("REFRESH_RED_POINT_TAG", PrefUtil.getKeyString("INDEX_REFRESH_RED_POINT_TAG", null));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                if (recordPageLoads) {
                    String pageLoads = tracker.toJsonString();
                    Intent intent = new Intent().putExtra("EVERY_PAGE_LOAD_INFO", pageLoads);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                if (forceResult) {
                    getActivity().setResult(Activity.RESULT_OK, new Intent());
                }
                // Ends timing for the last page and sends its display time. Passing null stops any
                // later send for this controller until a new page is tracked.
                trackCommercialPage(null);
                getActivity().finish();
                // After finishing, the startup screen can be restarted with a flag asking it to
                // finish as well.
                if (getActivity().getIntent().getBooleanExtra("EXTRA_FINISH_TMAIN", false)) {
                    Intent i = IntentFactory.getStartupIntent(getActivity());
                    i.putExtra("com.daltedex.smartdialer.intent.finish.tmain", true);
                    getActivity().startActivity(i);
                }
            }
        }
    }

    /**
     * Shows nothing for an empty name. The same listener handles both the confirm and close
     * buttons, and the dialog is kept in helper.
     */
    final void showConfirmDialog(String name, String type) {
        if (!TextUtils.isEmpty(name)) {
            DaltedexConfirmDialog dialog = new DaltedexConfirmDialog(getActivity());
            helper = dialog;
            DialogConfirmClickListener mListener = new DialogConfirmClickListener(this, dialog);
            dialog.setPositiveClickListener(mListener);
            dialog.setCloseClickListener(mListener);
            dialog.setContentText(getActivity().getString(com.daltedex.common.R.string.dlg_daltedex_confrim_content, name));
            dialog.show();
        }
    }

    /**
     * Returns null once release has cleared the pager. It assumes the adapter has a page at the
     * current item.
     */
    public WebSearchWebView getCurrentWebView() {
        if (pager == null) {
            return null;
        }
        int postion = pager.getCurrentItem();
        return (WebSearchWebView) ((WebSearchFragment) adapter.fragments.get(postion)).getWebView();
    }

    /**
     * Clearing the pager makes later calls treat the controller as unbound: onBackClicked exits at
     * once, openUrl does nothing, getCurrentWebView returns null and isAtFirstPage returns true.
     */
    public void release() {
        pager = null;
    }

    public String buildUrl(String url) {
        if (WebSearchUrls.isHttpUrl(url)) {
            // A placeholder query is added so every later parameter can begin with "&".
            if (!url.contains("?")) {
                url += "?_=1";
            }
            String style = SkinManager.getInstance().getCurrentSkinPackageName();
            if (!TextUtils.isEmpty(style)) {
                url += ("&style=" + style);
            }
            String city = buildCityParam();
            if (!TextUtils.isEmpty(city)) {
                url += city;
            }
            String loc = buildLocationParam();
            if (!TextUtils.isEmpty(loc)) {
                url += loc;
            }
            // The extra is appended after a single "&" without encoding, so it must already be
            // query-formatted.
            String params = getActivity().getIntent().getStringExtra("EXTRA_DETAIL_SET_STORAGE");
            if (!TextUtils.isEmpty(params)) {
                url = url + "&" + params;
            }
            String authtoken = buildAuthParam();
            if (!TextUtils.isEmpty(authtoken)) {
                url += authtoken;
            }
        }
        return url;
    }

    /**
     * Sets the bar title from the page title. When the user has just navigated back and back-close
     * is showing, it also pads the title toward the centre.
     */
    @Override
    public void onReceivedValue(String title, String url) {
        if (!showTitle) {
            return;
        }

        TextView textView = (TextView) getActivity().findViewById(com.daltedex.common.R.id.text);
        if (textView != null && url != null && adapter != null) {

            textView.setText(title);

            // Centring uses the shorter screen side so the result is the same in either
            // orientation. Example: 1080 px, density 3, text 300 px gives 1080 − 300 − 540 = 240
            // px spare, and half of that, 120 px, becomes left padding. With no spare room the
            // padding is left as it was.
            if (backCloseButton != null && navigatingBack && backCloseButton.getVisibility() == View.VISIBLE && backButton != null && title != null) {
                int w = getActivity().getResources().getDisplayMetrics().widthPixels <
                        getActivity().getResources().getDisplayMetrics().heightPixels ?
                        getActivity().getResources().getDisplayMetrics().widthPixels :
                        getActivity().getResources().getDisplayMetrics().heightPixels;

                float density = getActivity().getResources().getDisplayMetrics().density;
                // leave about 180dp for the bar's buttons
                int reserved = (int) (w - Float.valueOf(textView.getPaint().measureText(title.toString()))
                        - density * 180);

                if (reserved > 0) {
                    textView.setPadding((int) (reserved * 0.5f), 0, 0, 0);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void attachRefreshButton(View view) {
    }

    /**
     * With true the title gets the bar's left-padding dimension, with false zero padding; either
     * replaces any centring padding from onReceivedValue.
     */
    final void applyTitlePadding(boolean applyPadding) {
        TextView textView = (TextView) getActivity().findViewById(com.daltedex.common.R.id.text);
        if (textView != null) {
            if (applyPadding) {
                textView.setPadding(
                        (int) getActivity().getResources().getDimension(com.daltedex.common.R.dimen.funcbar_padding_left),
                        0,
                        0,
                        0);
            } else {
                textView.setPadding(0, 0, 0, 0);
            }
        }
    }

    final void scrollToTop() {
        WebSearchWebView webSearchWebView = getCurrentWebView();
        if (webSearchWebView != null) {
            webSearchWebView.loadUrl("javascript:window.scrollTo(0,0)");
        }
    }

    /**
     * Closes timing for the previous page, sending its source, URL, start and leave times, then
     * starts timing the given URL. Example: bound to A at t0 and opening B at t1 sends (A, t0,
     * t1); exiting at t2 sends (B, t1, t2). Without a commercial source nothing is tracked.
     */
    private void trackCommercialPage(String url) {
        commercialSource = getActivity().getIntent().getStringExtra("EXTRA_COMMERCIAL_SOURCE");
        if (!TextUtils.isEmpty(commercialSource)) {
            if (!TextUtils.isEmpty(commercialUrl)) {
                long leaveTime = System.currentTimeMillis();
                SourceRequestManager.sendCommericalDisplayRequest(commercialSource, commercialUrl, commercialTime, leaveTime);
            }
            commercialUrl = url;
            commercialTime = System.currentTimeMillis();
        }
    }

    /**
     * Sends the current page's time so far without resetting commercialTime, so a later send for
     * the same page reuses the same start time.
     */
    public void reportCommercialDisplay() {
        commercialSource = getActivity().getIntent().getStringExtra("EXTRA_COMMERCIAL_SOURCE");
        if (!TextUtils.isEmpty(commercialSource) && !TextUtils.isEmpty(commercialUrl)) {
            long leaveTime = System.currentTimeMillis();
            SourceRequestManager.sendCommericalDisplayRequest(commercialSource, commercialUrl, commercialTime, leaveTime);
        }
    }

    /**
     * Restarts the clock for the page already being timed without changing commercialUrl.
     */
    public void startCommercialTimer() {
        commercialSource = getActivity().getIntent().getStringExtra("EXTRA_COMMERCIAL_SOURCE");
        if (!TextUtils.isEmpty(commercialSource)) {
            commercialTime = System.currentTimeMillis();
        }
    }

    /**
     * hideBack forces GONE. Otherwise the button is shown only off the first page, and its
     * visibility is left unchanged when onFirstPage is true.
     */
    private void updateBackCloseButton() {
        if (backCloseButton != null) {
            if (hideBack) {
                backCloseButton.setVisibility(View.GONE);
                return;
            } else if (!onFirstPage) {
                backCloseButton.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Any requested visibility is replaced by GONE while hideBack is set.
     */
    final void setBackCloseVisibility(int visibility) {
        if (backCloseButton != null) {
            if (hideBack) {
                backCloseButton.setVisibility(View.GONE);
            } else {
                backCloseButton.setVisibility(visibility);
            }
        }
    }

    /**
     * Shown after a shortcut is added, with a single button that dismisses it; the statistics
     * event name ends with the unique-item type, or "null" when there is none.
     */
    private void showCreateShortcutDialog(String shortcutName, String uniqueType) {
        DaltedexConfirmDialog dialog = new DaltedexConfirmDialog(getActivity());
        helper = dialog;
        dialog.setPositiveClickListener(new DialogDismissClickListener(this, dialog));
        dialog.setContentText(getActivity().getString(com.daltedex.common.R.string.dlg_daltedex_confrim_content, shortcutName));
        WebSearchStats.reportCustomEvent("native create_shortcut_" + uniqueType);
        dialog.show();
    }


    /**
     * onExit runs on every exit attempt that is not replaced by the shortcut prompt, including the
     * first back-confirm attempt that only shows a toast.
     */
    public interface BackExitListener{
        void onExit();
    }
    /**
     * onPageLoaded runs once per finished page load in any page's web view that reports to this
     * controller.
     */
    public interface PageLoadListener {
        void onPageLoaded();
    }
}
