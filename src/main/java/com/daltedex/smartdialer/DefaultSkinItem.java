/*
 * Runs the web-search index tab of a sliding main screen. The page starts as a loading
 * placeholder. On each slide-in it prepares local search storage and deployed webpages, then
 * builds the index view, requests remote data and records usage statistics. It also swaps the tab
 * icon between a default checkable drawable and icons cached by NoticeManager, and can show a
 * full-screen ad overlay through WindowManager. Red-point and TouchLife listeners are registered
 * in the constructor and removed in onDestroy; their callbacks post tasks to the AppContext2
 * handler. tabViewReady must run before onResume, and getView before onSlideIn, because both later
 * methods use the fields those two set.
 */
package com.daltedex.smartdialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.eden.EdenActive;
import com.daltedex.presentation.service.toast.SwitchPageToast;
import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.assist.slideframework.SlidingTabPage;
import com.daltedex.smartdialer.assist.slideframework.TMainTabPage;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.inappmessage.PresentationHelper;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.publicnumber.manager.ServiceChangeListener;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.FeedManager;
import com.daltedex.smartdialer.touchlife.NoticeManager;
import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.touchlife.TabBarAdManager;
import com.daltedex.smartdialer.touchlife.TouchLifeListener;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.WebSearchUpdater;
import com.daltedex.smartdialer.touchlife.activity.CityChooseActivity;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.banner.DateInfo;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.touchlife.element.HighlightInfo;
import com.daltedex.smartdialer.touchlife.element.LoadConfig;
import com.daltedex.smartdialer.touchlife.element.RewardCard;
import com.daltedex.smartdialer.touchlife.http.IndexFontUpdater;
import com.daltedex.smartdialer.touchlife.http.IndexV2Updater;
import com.daltedex.smartdialer.touchlife.stats.FeedsTracker;
import com.daltedex.smartdialer.touchlife.stats.NewsTracker;
import com.daltedex.smartdialer.touchlife.view.IndexBannerFrame;
import com.daltedex.smartdialer.touchlife.view.IndexMainView;
import com.daltedex.smartdialer.touchlife.view.IndexNewsView;
import com.daltedex.smartdialer.touchlife.view.IndexRecommendView;
import com.daltedex.smartdialer.touchlife.view.IndexSubBannerView;
import com.daltedex.smartdialer.touchlife.view.ObservableScrollView;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.analytics.AnalyticsLogger;
import com.daltedex.smartdialer.websearch.FuncBar;
import com.daltedex.smartdialer.websearch.RedPointListener;
import com.daltedex.smartdialer.websearch.RedPointManager;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.websearch.WebSearchLocalUpdater;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.widget.WebSearchPullDownView;
import com.daltedex.smartdialer.widget.WindowManagerLayout;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in PrefUtil keys and SearchLocalStorage rather than in fields, so timings and
 * counters carry across page instances and restarts.
 */
public class DefaultSkinItem extends SlidingPageBase {
    /**
     * Root container created lazily by getView. refreshView replaces its children, and onDestroy
     * sets it back to null once the index views are found and torn down.
     */
    LinearLayout contentLayout;
    /**
     * Set to true by refreshView after it has built a new index view tree.
     */
    boolean viewRefreshed = false;
    /**
     * Assigned only in tabViewReady; onResume and updateTabIcon dereference it without a null
     * check.
     */
    TMainTabPage.TMainTabView tabView = null;
    FuncBar webSearchView = null;
    /**
     * Guards the one-time dispatchCode(0) after webpages are ready. It stays false while a
     * redeploy thread runs, so the next slide-in tries again.
     */
    private boolean initialized = false;
    /**
     * Stays true until a slide-in that finds storage ready runs to its end. It selects preload
     * plus unconditional data requests on the first visit and the "IfDue" requests afterwards, and
     * it skips refreshNewsFeed on that first visit.
     */
    private boolean firstSlideIn = true;

    /**
     * Last yellow-page red-point count pushed to the head bar badge.
     */
    int yellowPageCount = 0;

    /**
     * Start of the current visit. onPause and onSlideOut add (now - slideInTime) to the
     * "duration_websearch" preference.
     */
    private long slideInTime;

    /**
     * The three listeners are created once per page so the same instances can be removed again in
     * onDestroy.
     */
    private PublicNumberCallback publicNumberCallback = new PublicNumberCallback();
    private RedPointListener webSearchCallback = new WebSearchCallback();
    private TouchLifeListener touchLifeCallback = new TouchLifeCallback();

    /**
     * Run on a new background thread by redeployWebpages whenever the local webpages are not
     * ready.
     */
    Runnable redeployTask = new RedeployTask(this);

    private View.OnKeyListener keyListener = new DefaultKeyListener(this);

    /**
     * Registers the listeners and starts the feeds tracking session. It schedules
     * DelayedPreloadTask to run 5000 ms later on the AppContext2 handler.
     */
    public DefaultSkinItem(Activity act) {
        webSearchView = new FuncBar(act, true, true);
        RedPointManager.addListener(webSearchCallback);
        TouchLifeManager.getInstance().setListener(touchLifeCallback);
        AppContext2.getInstance().getHandler().postDelayed(new DelayedPreloadTask(this), 5000);
        com.daltedex.smartdialer.publicnumber.manager.RedPointManager.getInstance().addListener(publicNumberCallback);
        FeedsTracker.getInstance().startSession();

        // Bounded queue holding at most 5 Long entries.
        eventQueue = new ArrayBlockingQueue<Long>(5);

        // 101 is the default feed category; onSlideOut restores it and refreshNewsFeed compares it
        // with the feed bridge's category.
        currentIndex = 101;
    }

    @Override
    public View getView(Context context) {
        // The loading view added here stays until refreshView replaces all children of
        // contentLayout.
        if (contentLayout == null) {
            contentLayout = new LinearLayout(context);
            contentLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.listview_bg));
            contentLayout.addView(BitmapCache.createLoadingView(context));
        }

        return contentLayout;
    }

    @Override
    public boolean isSlidingEnabled(int slideIndex) {
        // Sliding between pages is disabled while IndexBannerFrame reports a banner shown;
        // refreshView clears that static flag.
        return IndexBannerFrame.bannerShown ? false : true;
    }

    @Override
    public String getCurrentSlideName() {
        return "SlideWebSearch";
    }

    @Override
    public void onResume() {
        if (isCurrentSlide()) {
            // Restart visit timing only when this page is the visible slide, matching the guard in
            // onPause.
            slideInTime = System.currentTimeMillis();
        }

        long now = System.currentTimeMillis();
        // 21600000 ms is 6 hours. With the default of 0 the first check always passes, so the mini
        // banner is requested at most once per 6 hours based on the stored timestamp.
        if (now - PrefUtil.getKeyLong("request_notice_data_timestamp", 0) > 21600000L) {
            TouchLifeManager.getInstance().requestMiniBanner();
            PrefUtil.setKey("request_notice_data_timestamp", now);
        }

        // init yellow page number
        if (isCurrentSlide()) {
            // A positive count on the yellow-page node shows the yellow-page count as a badge on
            // the head bar; otherwise the badge is hidden.
            if (com.daltedex.smartdialer.publicnumber.manager.RedPointManager.getInstance().getRedPointCount("red_point_node_yellowpage", "red_point_node_yellowpage") > 0) {
                yellowPageCount = com.daltedex.smartdialer.publicnumber.manager.RedPointManager.getInstance().getYellowPageRedPoint().getCount();
                webSearchView.showFuwuhaoPoint(getActivity(), String.valueOf(yellowPageCount));
            } else {
                webSearchView.setFuwuhaoPointVisible(getActivity(), false);
            }
        }

        // showHighlight is called with a single space to switch the tab marker on and with null to
        // clear it.
        if (RedPointManager.isWebSearchRedPoint() || RedPointManager.isNoahPushRedPoint()) {
            showHighlight(" ");
        } else {
            showHighlight(null);
        }

        // a cached full-screen icon takes precedence over the plain tabbar icon
        String fullScreenIconPath = NoticeManager.getInstance().getTabbarFullScreenIconUrl();
        // If the full-screen icon URL is set but its file fails to load, the plain tabbar icon is
        // not tried and the default icon is used instead. A successful load returns early,
        // skipping the asset request and the scroll_to_news handling below.
        if (!TextUtils.isEmpty(fullScreenIconPath)) {
            Drawable fullScreen = SkinManager.getInstance().loadDrawableFromFile(fullScreenIconPath);
            if (fullScreen != null) {
                tabView.setIcon(2, fullScreen);
                showHighlight(" ");
                return;
            }
        } else {
            fullScreenIconPath = NoticeManager.getInstance().getTabbarIconUrl();
            if (!TextUtils.isEmpty(fullScreenIconPath)) {
                Drawable fullScreen = SkinManager.getInstance().loadDrawableFromFile(fullScreenIconPath);
                if (fullScreen != null) {
                    tabView.setIcon(2, fullScreen);
                    showHighlight(" ");
                    return;
                }
            }
        }

        // No cached icon applied, so restore the default pressed/normal tab drawable.
        updateTabIcon();

        if (isCurrentSlide()) {
            TouchLifeManager.getInstance().requestAsset();
        }

        Intent intent = getActivity().getIntent();
        // The extra is honoured only once feed items exist. Clearing it afterwards stops later
        // resumes from scrolling again.
        if (intent.getBooleanExtra("scroll_to_news", false) && IndexMainView.feedBridge.getFeedItems() != null
                && IndexMainView.feedBridge.getFeedItems().size() > 0) {
            scrollToNews();
            intent.putExtra("scroll_to_news", false);
        }
    }

    /**
     * Reloads the news feed when the category changed or the page was away long enough. On a
     * category change, slide-in is set to now and slide-out to 0, so their difference equals the
     * current time and always exceeds 30 minutes, forcing a reload. Otherwise, slid out and back
     * in 45 minutes later gives 2,700,000 ms > 1,800,000 ms, so it reloads, while a 10-minute gap
     * does not.
     */
    void refreshNewsFeed() {

        if (IndexMainView.feedBridge instanceof FeedManager && currentIndex != IndexMainView.feedBridge.getCategory()) {
            IndexMainView.feedBridge.setCategory(currentIndex);
            PrefUtil.setKey(WEBSEARCH_SLIDE_IN_TIMESTAMP, System.currentTimeMillis());
            PrefUtil.setKey(WEBSEARCH_SLIDE_OUT_TIMESTAMP, 0L);
        }

        // only refresh when page idle for 30 mins
        if (PrefUtil.getKeyLong(WEBSEARCH_SLIDE_IN_TIMESTAMP, 0) - PrefUtil.getKeyLong(WEBSEARCH_SLIDE_OUT_TIMESTAMP, 0)
                > 30 * 60 * 1000) {
            // A reload also needs the news view to exist in the content tree and a network
            // connection.
            IndexNewsView indexnewsview = (IndexNewsView) contentLayout.findViewById(R.id.tl_index_news);

            if (indexnewsview != null && NetworkUtil.isNetworkAvailable()) {
                if (IndexMainView.feedBridge instanceof FeedManager) {
                    // The feed-shown event is reported only for the default category 101.
                    if (currentIndex == 101) {
                        WebSearchStats.reportCustomEvent(String.format("native show_feeds_news_tu_%s", 101));
                    }
                    // The view is reset and the channels cleared before loadFeeds, so the new
                    // results are not mixed with the old list.
                    indexnewsview.reset();
                    IndexMainView.feedBridge.clearChannels();
                    IndexMainView.feedBridge.loadFeeds(getActivity());
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Adds this visit's time to the running total only when the page was visible, since
        // slideInTime is set only in that case.
        if (isCurrentSlide()) {
            PrefUtil.setKey("duration_websearch", PrefUtil.getKeyLong("duration_websearch", 0) +
                    System.currentTimeMillis() - slideInTime);
        }

        // Persists the search storage on every pause, whether or not this page is visible.
        SearchLocalStorage.saveStorage();
    }

    /**
     * Shows a full-screen ad overlay only when the ad exists, has a link, has a non-empty icon
     * file path, and that file loads as a drawable; otherwise nothing is added to the window. The
     * close button, the image, key events and touches each get a listener holding the window
     * manager, the overlay layout and the ad.
     */
    private void showFullScreenAd() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        WindowManagerLayout parent = new WindowManagerLayout(getActivity());
        View adContentView = SkinManager.getInstance().inflate(getActivity(), R.layout.scr_full_screen_ad);

        View closeButton = adContentView.findViewById(R.id.close_button_img);
        ImageView fullScreenButton = (ImageView) adContentView.findViewById(R.id.full_screen_ad_img);

        String file = NoticeManager.getInstance().getFullScreenAdIconUrl();
        final ElementInfo fullScreenAd = NoticeManager.getInstance().getFullScreenAd();
        if (fullScreenAd != null && fullScreenAd.link != null && !TextUtils.isEmpty(file)) {
            Drawable fileDrawable = SkinManager.getInstance().loadDrawableFromFile(file);
            if (fileDrawable == null) {
                return;
            } else {
                fullScreenButton.setImageDrawable(fileDrawable);
            }

            WebSearchStats.reportCustomEvent("index_native full_screen_ad_show_" + fullScreenAd.identifier);

            // The window is translucent, fills the screen and is centred, so the ad layout covers
            // the whole display.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.format = PixelFormat.TRANSLUCENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;

            // add adContentView into parent
            parent.addView(adContentView, new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

            closeButton.setOnClickListener(new CloseAdClickListener(this, wm, parent, fullScreenAd));
            fullScreenButton.setOnClickListener(new AdClickListener(this, fullScreenAd, wm, parent));
            parent.setOnKeyListener(new AdKeyListener(this, wm, parent, fullScreenAd));
            parent.setOnTouchListener(new AdTouchListener(this, wm, parent, fullScreenAd));

            // add parent into WindowManager
            wm.addView(parent, lp);

            // Monitor URLs are handed to TouchLifeManager only after the overlay has been added to
            // the window.
            TouchLifeManager.getInstance().enqueueTasks(4, fullScreenAd.edMonitorUrls, true);
        }
    }

    @Override
    public void onSlideIn() {
        AnalyticsLogger.log("SlideWebSearch", "onSlideIn " + System.currentTimeMillis());
        // Written before refreshNewsFeed runs below, so its 30-minute check uses this visit's
        // slide-in time.
        PrefUtil.setKey(WEBSEARCH_SLIDE_IN_TIMESTAMP, System.currentTimeMillis());

        // The banner cache is loaded on a new thread so the slide-in is not blocked.
        if (!BannerCache.isLoaded()) {
            Thread thread = new Thread(new BannerCacheLoader(this));
            thread.start();
        }

        // init yellow page number
        if (com.daltedex.smartdialer.publicnumber.manager.RedPointManager.getInstance().getRedPointCount("red_point_node_yellowpage", "red_point_node_yellowpage") > 0) {
            yellowPageCount = com.daltedex.smartdialer.publicnumber.manager.RedPointManager.getInstance().getYellowPageRedPoint().getCount();
            webSearchView.showFuwuhaoPoint(getActivity(), String.valueOf(yellowPageCount));
        } else {
            webSearchView.setFuwuhaoPointVisible(getActivity(), false);
        }

        // The cached tab icon is consumed here. For a full-screen icon, the default icon is
        // restored, the ad overlay is shown, and the icon is cleared and reported. For a plain
        // icon, the same happens without the overlay.
        String temp = NoticeManager.getInstance().getTabbarFullScreenIconUrl();
        if (!TextUtils.isEmpty(temp)) {
            updateTabIcon();
            showHighlight(null);
            showFullScreenAd();
            NoticeManager.getInstance().clearFullScreenIcon();
            NoticeManager.getInstance().reportFullScreenTabbarClear();
        } else {
            temp = NoticeManager.getInstance().getTabbarIconUrl();
            if (!TextUtils.isEmpty(temp)) {
                updateTabIcon();
                showHighlight(null);
                NoticeManager.getInstance().clearTabbarIcon();
                NoticeManager.getInstance().reportTabbarClear();
            }
        }

        if (!webSearchView.isInflated()) {
            webSearchView.inflate(getActivity());
        }

        // Records the locally bundled websearch version once, only while the preference is still
        // empty.
        if (TextUtils.isEmpty(PrefUtil.getKeyString("pref_websearch_version", ""))) {
            PrefUtil.setKey("pref_websearch_version", "" + WebSearchLocalUpdater.readLocalVersion());
        }

        // If storage is not ready, the loading view is shown, storage is initialised on a new
        // thread, and the rest of this slide-in is skipped, including the firstSlideIn update.
        if (!SearchLocalStorage.isStorageReady()) {
            BitmapCache.showLoadingView(contentLayout);
            Thread thread = new Thread(new SearchStorageInitTask(this));
            thread.start();
        } else {
            if (firstSlideIn) {
                TouchLifeManager.preload();
            }

            // On the first visit the feed is loaded by the initial build, so only later visits go
            // through refreshNewsFeed.
            if (!firstSlideIn && contentLayout != null) {
                refreshNewsFeed();
            }

            // If a redeploy thread was started, the method returns before setting initialized and
            // before super.onSlideIn, so all of this is repeated on the next slide-in.
            if (!this.initialized) {
                BitmapCache.showLoadingView(contentLayout);

                if (redeployWebpages()) {
                    return;
                }

                TouchLifeManager.getInstance().dispatchCode(0);
                this.initialized = true;
            }

            super.onSlideIn();

            // Entering the page consumes both red points and clears the tab highlight. Exceptions
            // from the second check are ignored.
            if (RedPointManager.isWebSearchRedPoint()) {
                RedPointManager.setWebSearchRedPoint(false);
                showHighlight(null);
            }

            try {
                if (RedPointManager.isNoahPushRedPoint()) {
                    RedPointManager.setNoahPushRedPoint(false);
                    showHighlight(null);
                }
            } catch (Exception e) {
            }

            // Visit timing restarts here; onPause and onSlideOut add the elapsed time to the
            // stored total.
            slideInTime = System.currentTimeMillis();

            // Paired with onSlideOut, which sets the flag back to true and makes the tail tab
            // visible again.
            PrefUtil.setKey("tmain_tail_tab_visible_flag", false);

            EdenActive.activeIn("SlideWebSearch");

            refreshCityChoose();
            // websearch related
            WebSearchUpdater.refresh();

            // touchlife related
            if (firstSlideIn) {
                TouchLifeManager.getInstance().requestActivityData();
                TouchLifeManager.getInstance().requestAsset();
                TouchLifeManager.getInstance().requestProfitTasks();
            } else {
                TouchLifeManager.getInstance().requestActivityDataIfDue();
                TouchLifeManager.getInstance().requestAssetIfDue();
                TouchLifeManager.getInstance().requestProfitTasksIfDue();
            }

            // The deploy flag preference triggers a DeployPackagesTask run.
            if (PrefUtil.getKeyBoolean("pref_websearch_deploy", false)) {
                deployWebpages();
            }

            // Reports scenario id 1, the index page loaded, with the city currently chosen in
            // local storage.
            Map<String, Object> stats = new HashMap<String, Object>();
            stats.put("id", 1);
            stats.put("name", "status_page_loaded_index");
            stats.put("city", SearchLocalStorage.getChosenCity());
            WebSearchStats.reportScenario(stats);

            // Effectively counted once per day, because recordUserActivity returns early when
            // today matches the stored last access.
            recordUserActivity();

            IndexFontUpdater.getInstance().checkForUpdate();
            IndexV2Updater.getInstance().checkForUpdate();

            // show the Toast Message if the following conditions are met:
            // 1. it is meant for this page
            // 2. it is meant to be shown when coming from the previous page
            if (PresentationHelper.isInitialized()) {
                SwitchPageToast toastMessage = PresentationHelper.getInstance().getSwitchPageToast();
                SlidingTabPage slideTabPage = getSlideingTabPage();
                if (toastMessage != null && slideTabPage instanceof TMainTabPage) {
                    String msgFromPage = toastMessage.getFromPageName();
                    String msgToPage = toastMessage.getToPageName();
                    int fromPage = ((TMainTabPage) slideTabPage).getPreviousSlideIndex();
                    if (msgToPage.equalsIgnoreCase(getCurrentSlideName()) &&
                            msgFromPage.equalsIgnoreCase(slideTabPage.slides[fromPage].getCurrentSlideName())) {
                        ((TStartup) getActivity()).showSwitchPageToast(toastMessage);
                    }
                }
            }
            TabBarAdManager.getInstance().flushPendingUrls();

            // Cleared only at the end of the ready-storage path, so returns for uninitialised
            // storage or redeploy keep it true.
            firstSlideIn = false;
        }
    }

    /**
     * Scrolls only when the index scroll view exists, and reports the event with the current
     * category index.
     */
    public void scrollToNews() {
        ObservableScrollView scrollView = (ObservableScrollView) contentLayout.findViewById(R.id.tl_index_scroll);
        if (scrollView != null) {
            scrollView.scrollToNews();
            WebSearchStats.reportCustomEvent(String.format("native show_feeds_news_tu_%s", currentIndex));
        }
    }

    /**
     * Returns true when it had to start the redeploy thread; the caller then stops its slide-in
     * work.
     */
    private boolean redeployWebpages() {
        if (WebSearchLocalAssistant.isWebpagesReady()) {
            return false;
        } else {
            WebSearchStats.reportCustomEvent("index_native need_redeploy_webpages");
            Thread thread = new Thread(redeployTask);
            thread.start();
            return true;
        }
    }

    /**
     * Preference keys for the last slide-in and slide-out times used by the 30-minute rule in
     * refreshNewsFeed.
     */
    private static final String WEBSEARCH_SLIDE_IN_TIMESTAMP = "WEBSEARCH_SLIDE_IN_TIMESTAMP";
    private static final String WEBSEARCH_SLIDE_OUT_TIMESTAMP = "WEBSEARCH_SLIDE_OUT_TIMESTAMP";

    /**
     * Red-point changes post a highlight or clear task to the AppContext2 handler instead of
     * changing the tab directly, so the work runs on that handler's thread.
     */
    public class WebSearchCallback implements RedPointListener {
        /**
         * Lets the posted tasks reach the outer page through this listener.
         */
        final DefaultSkinItem item = DefaultSkinItem.this;
        @Override
        public void onRedPointChanged(boolean visible, String key) {
            if (visible) {
                AppContext2.getInstance().getHandler().post(new HighlightTask(this));
            } else {
                AppContext2.getInstance().getHandler().post(new ClearHighlightTask(this));
            }
        }
    }

    final void postUiTask() {
        AppContext2.getInstance().getHandler().post(new UiTask(this));
    }

    // 距上次选择城市超过30分钟或城市为空时，比较定位城市和保存的城市，不一致则更新
    final void refreshCityChoose() {
        // The city check runs when more than 30 minutes have passed since LAST_CITY_CHOOSE_TIME,
        // when the shown text is empty, or when it equals the national label. For example, if the
        // head bar shows the national label and the geo city is non-empty and differs from it, the
        // geo city is stored, activity data is requested and the city text is re-initialised.
        // LAST_CITY_CHOOSE_TIME is read but not written here.
        long now = System.currentTimeMillis();
        long last = PrefUtil.getKeyLong("LAST_CITY_CHOOSE_TIME", 0L);
        // inflate returns the head bar root view, which is then searched for the city label.
        TextView cityChoose = (TextView) webSearchView.inflate(getActivity()).findViewById(R.id.tl_index_city_choose);
        String text = null;
        if (cityChoose != null) {
            text = BitmapCache.getCityText(cityChoose);
        }

        if (now - last > 30 * 60 * 1000L || TextUtils.isEmpty(text) ||
                text.equals(getActivity().getResources().getString(R.string.tl_city_national))) {

            String geoCity = SearchLocalStorage.getGeoCity();
            String city = SearchLocalStorage.getChosenCity();

            // An empty geo city never overwrites the stored one; otherwise any mismatch with the
            // chosen city or the shown text triggers the update.
            if (!TextUtils.isEmpty(geoCity)
                    && (TextUtils.isEmpty(text)
                    || !geoCity.equals(city)
                    || !geoCity.equals(text))) {
                SearchLocalStorage.setCity(geoCity);
                TouchLifeManager.getInstance().requestActivityData();
                TouchLifeManager.getInstance().dispatchCode(7);
                webSearchView.initCity(getActivity());
            }
        }
    }

    /**
     * Request code 1 is handled by the case 1 branch of onActivityResult, which stores the
     * returned city.
     */
    final void startCityChoose() {
        Intent intent = new Intent(getActivity(), CityChooseActivity.class);
        getActivity().startActivityForResult(intent, 1);
        TouchLifeManager.getInstance().dispatchCode(0);
    }

    /**
     * Updates a stored JSON record of daily visits and reports it. For example, if the last access
     * was yesterday, latest_continuous_days was 3 and max_continuous_days was 3, then latest
     * becomes 4, max becomes 4, max_continuous_start becomes the current timestamp minus 4 ×
     * 86,400,000 ms, and access_days increases by 1. If the last access was earlier than
     * yesterday, latest resets to 1 and the stored maximum is kept.
     */
    private void recordUserActivity() {
        DateInfo dateInfo = new DateInfo();
        String today = dateInfo.getDate();
        String lastAccess = SearchLocalStorage.getStorage().get("time_last_access");
        if (today.equals(lastAccess)) {
            return;
        }

        Map<String, Object> stat = new HashMap<String, Object>();
        stat.put("id", 85);
        stat.put("name", "status_user_activity");

        String userActivityString = SearchLocalStorage.getStorage().get("user_activity");
        // With no stored record, this is the first counted day, so all day counters start at 1 and
        // last_time is reported as empty.
        if (TextUtils.isEmpty(userActivityString)) {
            // create a new UserActivity
            stat.put("last_time", "");
            stat.put("create_time", dateInfo.getTimestamp());
            stat.put("access_days", 1);
            stat.put("max_continuous_days", 1);
            stat.put("max_continuous_start", dateInfo.getTimestamp());
            stat.put("latest_continuous_days", 1);
        } else {
            // update a existing UserActivity
            try {
                JSONObject activityObject = new JSONObject(userActivityString);
                // The report carries the previous last_time, while the newly stored record gets
                // the current timestamp.
                stat.put("last_time", activityObject.getString("last_time"));
                stat.put("access_days", activityObject.getInt("access_days") + 1);

                stat.put("create_time", activityObject.getLong("create_time"));

                String yesterday = dateInfo.getYesterdayDate();
                if (yesterday.equals(lastAccess)) {
                    stat.put("latest_continuous_days", activityObject.getInt("latest_continuous_days") + 1);
                } else {
                    stat.put("latest_continuous_days", 1);
                }

                // The map holds Objects, so the count is read back through its string form.
                int currentContinuousDays = Integer.parseInt(String.valueOf(stat.get("latest_continuous_days")));
                int maxContinuousDays = activityObject.getInt("max_continuous_days");
                if (currentContinuousDays > maxContinuousDays) {
                    stat.put("max_continuous_days", currentContinuousDays);
                    long continousDaysInMS = currentContinuousDays * 24 * 3600 * 1000L;
                    stat.put("max_continuous_start", dateInfo.getTimestamp() - continousDaysInMS);
                } else {
                    stat.put("max_continuous_days", activityObject.getInt("max_continuous_days"));
                    stat.put("max_continuous_start", activityObject.getLong("max_continuous_start"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        JSONObject userActivity = new JSONObject();
        try {
            userActivity.put("create_time", stat.get("create_time"));
            userActivity.put("last_time", dateInfo.getTimestamp());
            userActivity.put("access_days", stat.get("access_days"));
            userActivity.put("max_continuous_days", stat.get("max_continuous_days"));
            userActivity.put("max_continuous_start", stat.get("max_continuous_start"));
            userActivity.put("latest_continuous_days", stat.get("latest_continuous_days"));
            SearchLocalStorage.getStorage().put("user_activity", String.valueOf(userActivity));
            WebSearchStats.reportScenario(stat);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Marked last, so later calls on the same day return at the first check.
        SearchLocalStorage.getStorage().put("time_last_access", today);
    }

    private void deployWebpages() {
        DeployPackagesTask task = new DeployPackagesTask(this);
        task.execute();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Active-time tracking starts and stops with the activity only when this page is the
        // visible slide.
        if (isCurrentSlide()) {
            EdenActive.activeIn("SlideWebSearch");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (isCurrentSlide()) {
            EdenActive.activeOut("SlideWebSearch");
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the listeners added in the constructor and resets the static feed bridge, so
        // a new page instance starts with a fresh one.
        RedPointManager.removeListener(webSearchCallback);
        TouchLifeManager.getInstance().clearListener(touchLifeCallback);
        com.daltedex.smartdialer.publicnumber.manager.RedPointManager.getInstance().removeListener(publicNumberCallback);
        FeedsTracker.destroy();
        NewsTracker.destroy();
        if (IndexMainView.feedBridge != null) {
            IndexMainView.feedBridge.reset();
            IndexMainView.feedBridge = null;
        }

        if (contentLayout != null) {

            // Measures and logs how long tearing down the index views takes.
            long start = System.currentTimeMillis();

            ObservableScrollView scrollView = (ObservableScrollView) contentLayout.findViewById(R.id.tl_index_scroll);
            LinearLayout indexMain = (LinearLayout) contentLayout.findViewById(R.id.tl_index_main);

            // contentLayout is released only when both the scroll view and the index main layout
            // are found; otherwise it stays attached.
            if (scrollView != null && indexMain != null) {
                scrollView.clearReferences();

                IndexBannerFrame bannerLayout = (IndexBannerFrame) indexMain.findViewById(R.id.tl_index_banner_framelayout);
                if (bannerLayout != null) {
                }

                IndexRecommendView recommendLayout = (IndexRecommendView) contentLayout.findViewById(R.id.tl_index_recommend);
                if (recommendLayout != null) {
                    recommendLayout.recycleIcons();
                }

                IndexSubBannerView subbannerLayout = (IndexSubBannerView) indexMain.findViewById(R.id.tl_index_subbanner);
                if (subbannerLayout != null) {
                }

                IndexNewsView indexNewsView = (IndexNewsView) indexMain.findViewById(R.id.tl_index_news);
                if (indexNewsView != null) {
                    // The news view is removed from indexMain before the scroll view and content
                    // are cleared.
                    indexMain.removeView(indexNewsView);
                }

                scrollView.removeAllViews();
                contentLayout.removeAllViews();

                contentLayout = null;
            }

            AnalyticsLogger.log("ycsss", "recycle index main view cost: " + (System.currentTimeMillis() - start));
        }

        super.onDestroy();
    }

    ArrayBlockingQueue<Long> eventQueue;

    /**
     * Each TouchLife event posts a task carrying its arguments to the AppContext2 handler, so view
     * updates happen on that handler's thread.
     */
    public class TouchLifeCallback implements TouchLifeListener {
        final DefaultSkinItem item = DefaultSkinItem.this;
        @Override
        public void onStatus(int status) {
            AppContext2.getInstance().getHandler().post(new StatusTask(this, status));
        }

        @Override
        public void onPair(String imageFilePath, String clickUrl) {
            AppContext2.getInstance().getHandler().post(new LoadDrawableTask(this, imageFilePath));
        }

        @Override
        public void onItemLoaded(int categoryId, HighlightInfo highlight) {
            AppContext2.getInstance().getHandler().post(new ShowAssetViewTask(this, categoryId, highlight));
        }

        @Override
        public void onElements(ArrayList<RewardCard> cards) {
            AppContext2.getInstance().getHandler().post(new ShowProfitViewTask(this, cards));
        }

        @Override
        public void onElement(LoadConfig config) {
            AppContext2.getInstance().getHandler().post(new ShowAssetElementTask(this, config));
        }

    }

    /**
     * Feed category shown by the index; 101 is the default, and refreshView builds the index for
     * this value.
     */
    public int currentIndex;

    @Override
    public void onSlideOut() {
        super.onSlideOut();

        // Leaving a non-default category scrolls the index back to the top and restores category
        // 101. contentLayout must still be set here.
        if (currentIndex != 101) {
            ObservableScrollView scrollView = (ObservableScrollView) contentLayout.findViewById(R.id.tl_index_scroll);
            if (scrollView != null)
                scrollView.scrollTo(0, 0);

            currentIndex = 101;
        }

        // Slide-out time for the 30-minute idle rule in refreshNewsFeed; unlike onPause, the visit
        // duration is added here without checking isCurrentSlide.
        PrefUtil.setKey(WEBSEARCH_SLIDE_OUT_TIMESTAMP, System.currentTimeMillis());
        PrefUtil.setKey("duration_websearch",
                PrefUtil.getKeyLong("duration_websearch", 0) +
                        System.currentTimeMillis() - slideInTime);

        View tailTab = getTailTabView();
        tailTab.setVisibility(View.VISIBLE);

        // Restores pan mode for the soft keyboard and shows the tail tab that onSlideIn hid
        // through the preference flag.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        PrefUtil.setKey("tmain_tail_tab_visible_flag", true);

        // The preference defaults to true, so active time is closed on slide-out unless it has
        // been switched off.
        if (PrefUtil.getKeyBoolean("statistic_slide_change", true)) {
            EdenActive.activeOut("SlideWebSearch");
        }

        FeedsTracker.getInstance().onSlideOut();
        StatsLogger.record("SlideWebsearch_slide_out", 0L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 is city choice from startCityChoose, 2 asks for an index refresh or
        // red-point clear, 3 carries page load info for NewsTracker.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    String city = data.getStringExtra("city");
                    // The stored city must exist for this comparison. A returned empty city is not
                    // stored, but activity data is still requested and the city text refreshed.
                    if (!SearchLocalStorage.getStorage().get("city").equals(city)) {
                        if (!TextUtils.isEmpty(city)) {
                            SearchLocalStorage.getStorage().put("city", city);
                        }
                    }

                    TouchLifeManager.getInstance().requestActivityData();
                    TouchLifeManager.getInstance().dispatchCode(7);
                    webSearchView.initCity(getActivity());
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // REFRESH_INDEX_CODE 1 rebuilds the whole index for the current category; 2
                    // clears only the recommend view's red point named by the tag.
                    int refresh = data.getIntExtra("REFRESH_INDEX_CODE", 0);
                    String tag = data.getStringExtra("REFRESH_RED_POINT_TAG");

                    switch (refresh) {
                        case 1:
                            refreshView(currentIndex);
                            break;
                        case 2:
                            if (contentLayout != null) {
                                IndexRecommendView rcmd = (IndexRecommendView) contentLayout.findViewById(R.id.tl_index_recommend);
                                if (rcmd != null) {
                                    rcmd.clearRedPoint(tag);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    String everyPageInfo = data.getStringExtra("EVERY_PAGE_LOAD_INFO");
                    NewsTracker.getInstance().recordPageLoadInfo(everyPageInfo);
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    data.getStringExtra("BACK_NOTIFY_IDENTIFIER");
                }
                break;
            default:
                break;

        }
    }

    /**
     * Builds a new view tree: a LinearLayout holding a pull-down view, which wraps IndexMainView
     * for the given category. It then replaces all children of contentLayout, which must already
     * exist. The sizes -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Resetting bannerShown lets
     * sliding start again.
     */
    final void refreshView(int indexCode) {
        IndexBannerFrame.bannerShown = false;

        long start = System.currentTimeMillis();
        LinearLayout linear = new LinearLayout(getActivity());
        WebSearchPullDownView pullDownView = new WebSearchPullDownView(getActivity());
        pullDownView.setId(R.id.websearch_pull);
        IndexMainView indexMainView = new IndexMainView(getActivity(), indexCode);
        indexMainView.setId(R.id.tl_index);
        pullDownView.addView(indexMainView, -1, -1);
        // The pull-down gesture is tied to the index scroll view inside the new main view.
        pullDownView.setBelowView(indexMainView.findViewById(R.id.tl_index_scroll));
        pullDownView.setOnJumpListener(new PullDownJumpListener(this, pullDownView));
        linear.addView(pullDownView, new LinearLayout.LayoutParams(-1, -2));
        linear.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.listview_bg));
        contentLayout.removeAllViews();
        contentLayout.addView(linear, -1, -1);

        // On a data network the bottom label gets the coupon-adding text; the label is assumed to
        // exist in the new tree.
        if (NetworkUtil.isDataNetworkAvailable()) {
            TextView bottom = (TextView) contentLayout.findViewById(R.id.tl_index_bottom);
            bottom.setText(R.string.tl_index_coupon_adding_text);
        }

        AnalyticsLogger.log("ycs", "call refreshView cost: ----->" + (System.currentTimeMillis() - start));

        webSearchView.initCity(getActivity());
        viewRefreshed = true;
    }

    /**
     * Uses the same precedence as onResume: a loadable full-screen icon, then a loadable plain
     * tabbar icon, then the default. A set but unloadable full-screen URL goes straight to the
     * default.
     */
    @Override
    public Drawable getIcon() {
        Drawable fullScreenAd = null;
        String url = NoticeManager.getInstance().getTabbarFullScreenIconUrl();
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(url)) {
                fullScreenAd = SkinManager.getInstance().loadDrawableFromFile(url);
                if (fullScreenAd != null) {
                    return fullScreenAd;
                }
            }
        } else {
            url = NoticeManager.getInstance().getTabbarIconUrl();
            if (!TextUtils.isEmpty(url)) {
                fullScreenAd = SkinManager.getInstance().loadDrawableFromFile(url);
                if (fullScreenAd != null) {
                    return fullScreenAd;
                }
            }
        }

        return SkinManager.getInstance().createCheckableDrawable(R.drawable.tabbar_websearch_pressed, -1,
                R.drawable.tabbar_websearch_normal);
    }

    /**
     * The icon goes into slot 2 of the tab view, the same slot onResume uses for cached icons.
     */
    private void updateTabIcon() {
        StateListDrawable icon = SkinManager.getInstance().createCheckableDrawable(R.drawable.tabbar_websearch_pressed, -1,
                R.drawable.tabbar_websearch_normal);

        tabView.setIcon(2, icon);
    }

    @Override
    public String getTabText(Context context) {
        return context.getString(R.string.tabbar_websearch);
    }

    @Override
    public void tabViewReady(View v) {
        // Must be called before onResume or updateTabIcon, which both use tabView.
        tabView = (TMainTabPage.TMainTabView) v;
    }

    @Override
    public View getHeadView() {
        // Before inflation this returns the bar's root layout; afterwards it returns the view from
        // inflate.
        if (!webSearchView.isInflated()) {
            return webSearchView.getRootLayout();
        } else {
            return webSearchView.inflate(getActivity());
        }
    }

    @Override
    public boolean onBackPressed() {
        FeedsTracker.getInstance().onBackPressed();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Rect getSlideUnableArea() {
        // An empty rectangle, so no area of this page is excluded from sliding.
        return new Rect(0, 0, 0, 0);
    }

    /**
     * Assumes the hosting sliding tab page is a TMainTabPage.
     */
    public View getTailTabView() {
        return ((TMainTabPage) getSlidingTabPage()).getTailTab();
    }

    /**
     * Public-number red-point events post tasks carrying the new count to the AppContext2 handler,
     * which updates the yellow-page badge tracked in yellowPageCount.
     */
    public class PublicNumberCallback implements ServiceChangeListener {
        final DefaultSkinItem item = DefaultSkinItem.this;

        @Override
        public void onRedPointAdded(String nodePath, String key, int count) {
            AppContext2.getInstance().getHandler().post(new RedPointAddedTask(this, count));
        }

        @Override
        public void onRedPointRemoved(String nodePath, String key, int count) {
            AppContext2.getInstance().getHandler().post(new RedPointRemovedTask(this, count));
        }

        @Override
        public void onRedPointCount(int count) {
            AppContext2.getInstance().getHandler().post(new RedPointCountTask(this, count));
        }
    }
}
