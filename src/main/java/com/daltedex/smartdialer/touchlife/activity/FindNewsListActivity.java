/*
 * Shows a pull-to-refresh news feed list, loads pages of FeedItem through FeedManager, and runs
 * the sign-in and red packet reward flows around it. loadFeeds starts a request only while
 * newsRequested is false, and FeedLoadCallback posts each outcome to the UI handler as a runnable.
 * NewsListAdapter picks one of the row layouts per item and asks for the next page when a row near
 * the end is bound. onResume and onPause pass the visible range, the items and the last key action
 * to NewsReporter, then reset lastKeyAction. onPause saves the balloon red packet state to
 * preferences, and initRedPacketView reads it back.
 */
package com.daltedex.smartdialer.touchlife.activity;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.bean.QueryFeedsBonus;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.touchlife.FeedManager;
import com.daltedex.smartdialer.touchlife.element.FeedItem;
import com.daltedex.smartdialer.touchlife.redpacket.FeedsRedPacket;
import com.daltedex.smartdialer.touchlife.stats.NewsReporter;
import com.daltedex.smartdialer.touchlife.stats.NewsStats;
import com.daltedex.smartdialer.touchlife.view.FindNewsImageView;
import com.daltedex.smartdialer.touchlife.view.FindNewsSubTitleView;
import com.daltedex.smartdialer.touchlife.view.RedpacketView;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.websearch.loadinfo.FragmentLoadInfo;
import com.daltedex.smartdialer.websearch.loadinfo.FragmentLoadTracker;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FindNewsListActivity extends TSkinActivity implements FeedsRedPacket.Callback {

    /**
     * Red packet icon in the list layout; onCancelled shows it with a click listener, and
     * onRequestFailed hides it and removes the listener.
     */
    private ImageView redPacketImage;
    FeedsRedPacket redPacket;
    /**
     * Rendered with Html.fromHtml in showSignDialog, but only in the branch where the checked
     * package is already installed.
     */
    String signRewardText;

    private View anchorView;

    int clickCount = 0;
    /**
     * Guard for loadFeeds: while true, further calls do nothing, so only one feed request runs at
     * a time.
     */
    Boolean newsRequested = false;
    long lastLoadTime = 0L;
    List<FeedItem> feedItems = new ArrayList<>();
    FindNewsListActivity.NewsListAdapter adapter;
    ListView listView;

    String fromSource;
    private String lastTag;
    private RedpacketView redpacketView;


    NewsReporter newsReporter = NewsReporter.getInstance();
    /**
     * Code of the last key pressed (1 menu, 4 back, 3 home, 5 power, 0 none). It is passed to
     * NewsReporter.updateEdurls and then set back to 0, so each key counts for one report only.
     */
    int lastKeyAction = 0;
    PullToRefreshListView refreshListView;
    private LinearLayout newDataFailedLayout;
    private TextView personalIconView;
    private long resumeTime;
    private long stopTime;

    // 头条首屏加载时长数据
    long reportStartTime;

    /**
     * Sent to FeedManager.setVersion before every load.
     */
    String version = "1";


    private Timer timer = null;
    private int delayMillis = 500;
    /**
     * Runs FindNewsRefreshTimerTask once, 60 seconds after onCreate; onDestroy cancels it.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /** The list's last scroll state, as NewsListScrollListener receives it; 0 is idle. */
    int scrollState = 0;


    Boolean signInQueried = false;
    /** First adapter index at least half visible, kept by NewsListScrollListener. */
    int firstPosition;
    /** Number of items at least half visible from firstPosition on. */
    int visibleCount;
    /** Sign-in parameters from QuerySignInInfoTask; SignInRewardTask sends them back. */
    String signInTimestamp;
    String signInSign;
    String signInAdId;
    String signInDesc;

    private FeedManager feedManager = null;

    /**
     * Passed with every updateEdurls call; onCreate sets it to false.
     */
    boolean reportFlag;
    boolean stateFlag;

    /**
     * True when the intent's "from" extra is "from_gua_ji"; onRequestFailed clears it after
     * showing its toast, so that toast appears at most once per instance.
     */
    private boolean fromGuaJi = false;
    /**
     * Report type given to NewsReporter and FeedManager; onCreate derives it from the intent.
     */
    int tu;

    String extraTag;
    String extraText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SkinManager.getInstance().inflate3(this, R.layout.activity_find_news_list));
        // When the date check on the sign-in key reports a new day, the stored value is replaced
        // by today's day of year (1 to 366).
        if (DateTextFormatter.isNewDay("slidedialer_sign_in")) {
            Calendar calendar = Calendar.getInstance();
            PrefUtil.setKey("slidedialer_sign_in", calendar.get(Calendar.DAY_OF_YEAR));
        }
        fromGuaJi = "from_gua_ji".equals(getIntent().getStringExtra("from"));

        anchorView = findViewById(R.id.anchor_view);
        refreshListView = (PullToRefreshListView) findViewById(R.id.newsListView);
        newDataFailedLayout = (LinearLayout) findViewById(R.id.getNewDataFailed);
        // Below KitKat the status bar stays opaque. Here the func bar grows by the status bar
        // height minus an offset dimension, so its content stays clear of the status bar; for
        // example, a 72 px bar and a 48 px offset add 24 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarTranslucent(true);
            View funcBar = findViewById(R.id.funcbar_secondary);
            ViewGroup.LayoutParams layoutParams = funcBar.getLayoutParams();
            layoutParams.height += getStatusBarHeight() - getResources().getDimension(R.dimen.funcbar_height_status_bar_offset);
        }

        // No separate status bar tint is drawn: the grown func bar already lies under the
        // translucent status bar and shows through it.

        String t = getIntent().getStringExtra("tu");
        // With no "tu" extra, the value is 108 unless "from" is "from_feeds" or the back button is
        // hidden, which gives 102. Boolean.valueOf turns any text other than "true" (in any case)
        // into false, so EXTRA_SHOW_BACK="no" also gives 102, while a missing or empty extra
        // counts as shown.
        if (TextUtils.isEmpty(t)) {
            String bs1 = getIntent().getStringExtra("EXTRA_SHOW_BACK");
            boolean show1 = TextUtils.isEmpty(bs1) ? true : Boolean.valueOf(bs1);
            if (!"from_feeds".equals(getIntent().getStringExtra("from")) && show1) {
                tu = 108;
            } else {
                tu = 102;
            }
        } else {
            tu = Integer.parseInt(t);
        }
        newsReporter.setReportType(tu);

        fromSource = getIntent().getStringExtra("from");
        // A launch from the launcher overrides any "from" extra.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            fromSource = "from_launcher";
        }

        refreshListView = (PullToRefreshListView) findViewById(R.id.newsListView);
        newDataFailedLayout.setOnClickListener(new FindNewsRefreshClickListener(this));

        reportFlag = false;
        // init feed manager
        feedManager = new FeedManager(tu);
        // The adapter keeps its own item list; rows come from adapter.items, not from feedItems.
        adapter = new NewsListAdapter(new ArrayList<FeedItem>());
        refreshListView.setAdapter(adapter);

        personalIconView = (TextView) findViewById(R.id.funcbar_personal_icon);
        personalIconView.setOnClickListener(new PersonalCenterClickListener(this));
        findViewById(R.id.reward_bar).setOnClickListener(new RewardBarLoginListener(this));

        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(new NewsItemClickListener(this));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnScrollListener(new NewsListScrollListener(this));

        lastTag = "";

        // BOTH lets both the pull-down and the pull-up gesture reach NewsListRefreshListener.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new NewsListRefreshListener(this));
        refreshListView.setOnPullEventListener(new NewsListPullEventListener(this));

        FuncBarSecondaryView funcbar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        funcbar.findViewById(R.id.funcbar_back).setVisibility(View.GONE);
        TextView backView = (TextView) funcbar.findViewById(R.id.news_back);
        // The text is a glyph of the BACK_ICONS font, not a visible letter.
        backView.setText("a");
        backView.setTypeface(IconFonts.BACK_ICONS);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new NewsBackClickListener(this));
        String bs = getIntent().getStringExtra("EXTRA_SHOW_BACK");
        boolean show = TextUtils.isEmpty(bs) ? true : Boolean.valueOf(bs);
        // Visibility follows the same EXTRA_SHOW_BACK rule used to choose tu: the button is hidden
        // only when the extra is set to something other than "true".
        backView.setVisibility(show ? View.VISIBLE : View.GONE);
        funcbar.setOnClickListener(new FuncBarClickListener(this));

        personalIconView.setText("I");
        personalIconView.setTypeface(IconFonts.PERSONAL_ICONS);

        // The first load waits 3000 ms, or only 200 ms when an auth token is already stored.
        long delay = 3000L;
        if (!TextUtils.isEmpty(WebSearchLocalAssistant.getAuthToken())) {
            delay = 200L;
        }
        refreshListView.postDelayed(new FindNewsRefreshRunnable(this), delay);

        refreshTimer = new Timer();
        refreshTask = new FindNewsRefreshTimerTask(this);
        refreshTimer.schedule(refreshTask, 60000L);

        redPacket = new FeedsRedPacket(this, "list_redpacket");
        redPacket = new FeedsRedPacket(this, "list_redpacket");
        redPacketImage = (ImageView) findViewById(R.id.red_packet);
        initRedPacketView();

        cancelNotification();
        // Opening from the launcher clears the reminder flag. Otherwise the flag is set to true
        // only if it has never been stored and a source is known, so an existing value is never
        // overwritten here.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            PrefUtil.setKey("feeds_remind_launcher_icon", false);
        } else if (!PrefUtil.containsKey("feeds_remind_launcher_icon") && !TextUtils.isEmpty(fromSource)) {
            PrefUtil.setKey("feeds_remind_launcher_icon", true);
        }

        // The query runs only for logged-in users; its results fill the signIn* fields.
        fetchSignInInfo();
    }

    /**
     * Runs its body only while no RedpacketView exists, and only when the content root is a
     * FrameLayout, so repeated calls add no second view. The state saved in onPause is restored
     * here: an ended packet starts at count 0, otherwise the saved count is used (10 if none). The
     * view is added bottom-left and kept invisible until shown elsewhere.
     */
    private void initRedPacketView() {
        if (redpacketView == null) {
            View content = getWindow().getDecorView().findViewById(android.R.id.content);
            if (content instanceof FrameLayout) {
                redpacketView = new RedpacketView(this);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                boolean endStatus = PrefUtil.getKeyBoolean("current_ballon_red_packet_endstatus", false);
                if (endStatus) {
                    redpacketView.setEndStatus(true);
                    redpacketView.resetCountdown();
                    redpacketView.setCurrentCount(0);
                } else {
                    int currentCount = PrefUtil.getKeyInt("current_balloon_red_packet_count", 10);
                    redpacketView.setEndStatus(false);
                    redpacketView.setCurrentCount(currentCount);
                }
                ((FrameLayout) content).addView(redpacketView, layoutParams);
                redpacketView.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * The bar is hidden first. The preference is set on the first call even for logged-in users,
     * so the hint can show at most once, and only if the user is logged out at that moment.
     */
    private void updateRewardBar() {
        findViewById(R.id.reward_bar).setVisibility(View.GONE);
        if (PrefUtil.getKeyBoolean("has_show_sign_in_bar", false)) {
            return;
        }
        PrefUtil.setKey("has_show_sign_in_bar", true);
        if (!AccountLogoutUtil.isLoggedIn()) {
            findViewById(R.id.reward_bar).setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.news_reward_text);
            textView.setText(getResources().getString(R.string.sign_in_hint_no_login));
            findViewById(R.id.reward_bar).setOnClickListener(new RewardBarClickListener(this));
        }
    }

    /**
     * Content depends on whether the checked package is installed. If it is not, the dialog shows
     * the install reward text and an install checkbox. If it is, the dialog shows signRewardText
     * and hides the checkbox. The close and button listeners both receive the dialog.
     */
    final void showSignDialog() {
        ConfirmDialog dlg = new ConfirmDialog(this, 0);
        View view = SkinManager.getInstance().inflate3(this, R.layout.dlg_feeds_sign_show);
        dlg.setContentView(view);
        dlg.setBackgroundColorRes(R.color.black_transparency_0);
        dlg.hideTitleBar();
        dlg.setContentMargins(0, 0, 0, 0);
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dlg.show();
        WebSearchStats.reportCustomEvent(String.format("native show_feeds_sign_red_packet_guide_one"));
        StatsLogger.record("path_toutiao", "show_sign_dialog", 1);

        boolean isTaoleInstalled = PackageUtil.isPackageInstalled("com.daltedex.smartdialer_ref");
        // The checkbox starts checked unless the user has unchecked it before.
        boolean isAppChecked = PrefUtil.getKeyBoolean("install_app_is_checked", true);
        final CheckedTextView checkBox = (CheckedTextView) view.findViewById(R.id.checkbox);
        View checkBoxContainer = view.findViewById(R.id.checkbox_container);
        if (!isTaoleInstalled) {
            TextView reward = (TextView) view.findViewById(R.id.feeds_sign_reward);
            reward.setText(Html.fromHtml(getString(R.string.fees_sign_reward)));

            checkBox.setTypeface(IconFonts.CHECKBOX_ICONS);
            checkBox.setChecked(isAppChecked);
            if (isAppChecked) {
                checkBox.setText(R.string.guide_checkbox_checked);
            } else {
                checkBox.setText(R.string.guide_checkbox_unchecked);
            }
            checkBoxContainer.setOnClickListener(new InstallAppCheckListener(this, checkBox));
            checkBoxContainer.setVisibility(View.VISIBLE);
        } else {
            TextView reward = (TextView) view.findViewById(R.id.feeds_sign_reward);
            reward.setText(Html.fromHtml(signRewardText));
            checkBoxContainer.setVisibility(View.GONE);
        }
        view.findViewById(R.id.feeds_sign_close).setOnClickListener(new RedPacketGuideCloseListener(this, dlg));
        view.findViewById(R.id.feeds_sign_btn_container).setOnClickListener(new RedPacketGuideInstallListener(this, isTaoleInstalled, checkBox, dlg));
    }
    /**
     * signInQueried is never cleared in this class, so the reward task runs at most once per
     * activity instance.
     */
    final void fetchSignInReward() {
        if(!signInQueried){
            signInQueried = true;
            new SignInRewardTask(this).execute(new Void[0]);
        }
    }

    final void showRedPoint() {
        findViewById(R.id.icon_red_point).setVisibility(View.VISIBLE);
    }

    /**
     * Cancels the notification with the given id; any exception is only printed, so onCreate goes
     * on.
     */
    private void cancelNotification(){
        try{
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            final int REMIND_ID = 901;
            nm.cancel(REMIND_ID);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void fetchSignInInfo() {
        if(AccountLogoutUtil.isLoggedIn()){
            new QuerySignInInfoTask(this).execute(new Void[0]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start of the on-screen interval that onStop measures.
        resumeTime = System.currentTimeMillis();
        // The red point is hidden first and shown again below only if the sign-in check still
        // holds.
        findViewById(R.id.icon_red_point).setVisibility(View.GONE);
        newsReporter.updateEdurls(firstPosition, visibleCount, adapter.items, lastKeyAction, reportFlag);
        lastKeyAction = 0;
        WebSearchStats.reportCustomEvent(String.format("native show_feeds_news_tu_%s", tu));
        if (!TextUtils.isEmpty(fromSource)) {
            // The red packet runnable is posted 2000 ms later, and only when the activity was
            // opened with a known source.
            refreshListView.postDelayed(new RedPacketShowRunnable(this), 2000);
        }

        // The red point shows only when the sign-in timestamp has exactly 14 characters, its first
        // 8 differ from the first 8 of the stored reward timestamp (all zeros if none is stored),
        // and the preference allows the icon.
        if (signInTimestamp != null && signInTimestamp.length() == 14
                && !signInTimestamp.substring(0, 8).equals(PrefUtil.getKeyString("sign_in_reward_timestampr", "00000000").substring(0, 8))
                && PrefUtil.getKeyBoolean("show_news_sign_in_red_icon", false)) {
            showRedPoint();
        }

        // The welcome activity opens on the first resume only; on later resumes the reward bar
        // update runs instead.
        if (PrefUtil.getKeyBoolean("show_toutiao_welcome_activity", true)) {
            PrefUtil.setKey("show_toutiao_welcome_activity", false);
            Intent intent = new Intent(this, FeedsWelcomeActivity.class);
            startActivity(intent);
        } else {
            updateRewardBar();
        }
    }

    @Override
    protected void onPause() {
        // Saves the balloon state that initRedPacketView restores on the next create.
        if (redpacketView != null) {
            PrefUtil.setKey("current_ballon_red_packet_endstatus", redpacketView.isEndStatus());
            PrefUtil.setKey("current_balloon_red_packet_count", redpacketView.getCurrentCount());
        }

        // Reports with a zero first position and count, since nothing stays visible after pause.
        newsReporter.updateEdurls(0, 0, adapter.items, lastKeyAction, reportFlag);
        lastKeyAction = 0;
        super.onPause();
    }

    /**
     * Only records the key for reporting; the event itself is always passed to the superclass.
     * Other keys leave lastKeyAction unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                lastKeyAction = 1;
                break;
            case KeyEvent.KEYCODE_BACK:
                lastKeyAction = 4;
                break;
            case KeyEvent.KEYCODE_HOME:
                lastKeyAction = 3;
                break;
            case KeyEvent.KEYCODE_POWER:
                lastKeyAction = 5;
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode, final Intent data) {
        // Request 3 returns per-page load info as JSON, and each parsed entry is reported as an ad
        // transform with its URL and times.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                String loadInfoStr = data.getStringExtra("EVERY_PAGE_LOAD_INFO");
                List<FragmentLoadInfo> fragmentLoadInfos = FragmentLoadTracker.parseFromJson(loadInfoStr);
                for (FragmentLoadInfo fragmentLoadInfo : fragmentLoadInfos) {
                    newsReporter.reportAdTransform(fragmentLoadInfo.getUrl(), fragmentLoadInfo.getStartTime(),
                            fragmentLoadInfo.getFinishTime(), fragmentLoadInfo.getPauseTime());
                }
            }
        } else if (requestCode == 131) {
            // After request 131 succeeds, the red packet icon is hidden, the balloon view is
            // ensured (a no-op if it already exists), sign-in info is queried again now that the
            // user is logged in, and the personal center opens.
            if (resultCode == RESULT_OK) {
                onRequestFailed();
                initRedPacketView();
                fetchSignInInfo();
                startActivity(new Intent(this, NewsPersonalCenterActivity.class));
            }
        }
    }

    /**
     * Logs time on screen in ms, measured from the last onResume to this stop, together with
     * today's list entry count.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopTime = System.currentTimeMillis();
        HashMap<String, Object> record = new HashMap<>();
        record.put("id", 180);
        record.put("name", "action_feeds_list_load");
        record.put("start_record", resumeTime);
        record.put("end_record", stopTime);
        // For example, a resume at 1000 ms and a stop at 6000 ms record a duration of 5000.
        record.put("record_duration", stopTime - resumeTime);
        NewsStats.reportListEntry(record);
    }

    @Override
    protected void onDestroy() {
        // Stops the one-shot refresh task from firing after the activity is gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this instance and
        // its list stay alive.
        moveTaskToBack(true);
    }

    /**
     * The error view and the list are shown one at a time; showListView reverses this.
     */
    final void showErrorView() {
        newDataFailedLayout.setVisibility(View.VISIBLE);
        refreshListView.setVisibility(View.GONE);
    }

    final void showListView() {
        newDataFailedLayout.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
    }


    /**
     * Sets or clears only the translucent status flag and keeps the other window flags.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(boolean translucent) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (translucent) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    final void scrollToTop() {
        listView.setSelection(0);
    }

    final void loadFeeds() {
        if (!newsRequested) {
            newsRequested = true;
            // Sets the version on the shared manager just before loading, so every request carries
            // the current version.
            FeedManager feedManager = this.feedManager;
            feedManager.setVersion(version);
            this.feedManager.loadFeedsWithCallback(this, new FeedLoadCallback());
        }
    }

    /**
     * Reads the platform's status bar height resource; returns 0 if the resource id is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Rows come from items, which can grow at either end; the list is created on first use if it
     * is null.
     */
    class NewsListAdapter extends BaseAdapter {
        List<FeedItem> items;

        private NewsListAdapter(List<FeedItem> items) {
            this.items = items;
        }

        /**
         * addAll at index 0 keeps the new items in their own order, ahead of the existing ones.
         */
        private void prependItems(List newItems) {
            if (items != null) {
                items.addAll(0, newItems);
            } else {
                items = new ArrayList<>();
                items.addAll(newItems);
            }
        }

        final void appendItems(List newItems) {
            if (items != null) {
                items.addAll(newItems);
            } else {
                items = new ArrayList<>();
                items.addAll(newItems);
            }
        }

        /**
         * Source types 0 and 1 use the item's own layout type. Other sources are chosen by display
         * style: "small" gives 1, "large" gives 2, and "multi" gives 3 with at least three image
         * URLs, else 1. Any other style gives 1. For example, "multi" with 2 images gives 1.
         */
        @Override
        public int getItemViewType(int position) {
            FeedItem feedItem = (FeedItem) getItem(position);
            int feedLayoutStyle = feedItem.getLayoutType();
            int feedType = feedItem.getSourceType();
            String style = feedItem.getDisplayStyle();
            // return positive index for none-ad view
            if (feedType == 1 || feedType == 0) {
                return feedLayoutStyle;
            } else if ("small".equals(style)) {
                return 1;
            } else if ("large".equals(style)) {
                return 2;
            } else if ("multi".equals(style)) {
                int picCount = feedItem.getImageUrls() != null ? feedItem.getImageUrls().size() : 0;
                if (picCount >= 3) {
                    return 3;
                } else {
                    return 1;
                }
            }
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            // ListView needs every getItemViewType value to fall in 0 to 4 for its recycling by
            // type.
            return 5;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Binding a row less than 10 from the end asks for more feeds; loadFeeds itself prevents
         * duplicate requests.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // check if at bottom, load more data
            if (isNearBottom(position, items.size())) {
                loadFeeds();
            }

            FeedItem feedItem = (FeedItem) getItem(position);

            int viewType = getItemViewType(position);

            FindNewsListActivity.NewsListAdapter.ViewHolder viewHolder;
            // ListView hands back only views of the same type, so a reused view already has the
            // layout for viewType.
            if (view == null) {
                // inflate view for the first time, create view holder
                view = SkinManager.getInstance().inflate3(FindNewsListActivity.this, createLayoutId(viewType));
                viewHolder = new FindNewsListActivity.NewsListAdapter.ViewHolder();
                viewHolder.dividerView = view.findViewById(R.id.emptyDivider);
                viewHolder.titleView = (TextView) view.findViewById(R.id.titleTextView);
                viewHolder.subtitleView = (FindNewsSubTitleView) view.findViewById(R.id.subtitleTextView);
                viewHolder.imageLayout = (FindNewsImageView) view.findViewById(R.id.imageLayout);
                viewHolder.viewType = viewType;
                view.setTag(viewHolder);
            } else {
                // otherwise, reuse views
                viewHolder = (FindNewsListActivity.NewsListAdapter.ViewHolder) view.getTag();
            }

            // bind data to view holder
            viewHolder.position = position;
            // The first row (position 0) hides its divider; the divider stays invisible rather
            // than gone, so row height does not change.
            bindViewHolder(viewHolder, feedItem, viewType, position != 0);

            // Ad items (source types 2 and 3) record an impression with their ad object each time
            // the row is bound.
            if (feedItem.getSourceType() == 2) {
                feedItem.getBaiduAd().recordImpression(view);
            } else if (feedItem.getSourceType() == 3) {
                feedItem.getTencentAd().onExposured(view);
            }

            return view;
        }

        /**
         * Selected items get a different title color. Type 4 rows skip the image layout binding.
         */
        private void bindViewHolder(ViewHolder holder, FeedItem feedItem, int viewType, boolean needDivider) {

            // update item style
            if (feedItem.selected) {
                holder.titleView.setTextColor(getResources().getColor(R.color.tl_index_bottom_textcolor));
            } else {
                holder.titleView.setTextColor(getResources().getColor(R.color.find_news_item_textcolor));
            }

            // update divider
            holder.dividerView.setVisibility(needDivider ? View.VISIBLE : View.INVISIBLE);

            // update title
            holder.titleView.setText(feedItem.getTitle());

            // update subtitle
            holder.subtitleView.bindNews(feedItem);

            // update item layout
            if (viewType != 4) {
                holder.imageLayout.bindNews(feedItem, viewType);
            }
        }


        // create layout id for newsInfo
        private int createLayoutId(int styleType) {
            // Any type outside 1 to 4 returns -1.
            int id = -1;
            switch (styleType) {
                case 1:
                    id = R.layout.find_news_right_img;
                    break;
                case 2:
                    id = R.layout.find_news_big_img;
                    break;
                case 3:
                    id = R.layout.find_news_three_img;
                    break;
                case 4:
                    id = R.layout.find_news_no_img;
                    break;
                default:
                    break;
            }
            return id;
        }

        /**
         * Stored as the row view's tag; position is refreshed on every bind.
         */
        class ViewHolder {
            private TextView titleView;
            private FindNewsSubTitleView subtitleView;
            private FindNewsImageView imageLayout;
            private View dividerView;
            int viewType;
            int position;
        }

    }


    /**
     * Callbacks for news data loaded
     */
    class FeedLoadCallback implements FeedManager.FeedCallback {
        // owning activity, used by the runnables posted below
        final FindNewsListActivity activity = FindNewsListActivity.this;

        /**
         * The load time is reported only once per start, because reportStartTime is zeroed
         * afterwards; the item list goes to FeedLoadSuccessRunnable on the UI handler.
         */
        @Override
        public void onSuccess(final ArrayList<FeedItem> feedItems) {
            if (reportStartTime > 0) {
                WebSearchStats.reportFeedsListLoad(reportStartTime, "success");
                reportStartTime = 0;
            }
            AppContext2.getInstance().getUiHandler().post(new FeedLoadSuccessRunnable(this, feedItems));

        }

        @Override
        public void onFailed() {
            // Same one-time load time report, with the "failed" outcome.
            if (reportStartTime > 0) {
                WebSearchStats.reportFeedsListLoad(reportStartTime, "failed");
                reportStartTime = 0;
            }
            AppContext2.getInstance().getUiHandler().post(new FeedLoadFailedRunnable(this));
        }

        @Override
        public void onEmpty() {
            // An empty result is reported as "end" and handled by FeedLoadEndRunnable.
            if (reportStartTime > 0) {
                WebSearchStats.reportFeedsListLoad(reportStartTime, "end");
                reportStartTime = 0;
            }
            AppContext2.getInstance().getUiHandler().post(new FeedLoadEndRunnable(this));
        }
    }

    /**
     * True when fewer than 10 items remain from position on; with 30 items, position 21 gives 9
     * (true) and position 20 gives 10 (false).
     */
    private boolean isNearBottom(int position, int count) {
        return count - position < 10;
    }


    /**
     * Called when the red packet flow is cancelled: shows the icon, reports it once per call, and
     * lets a tap start the flow again.
     */
    @Override
    public void onCancelled() {
        if (redPacketImage != null) {
            redPacketImage.setVisibility(View.VISIBLE);
            WebSearchStats.reportCustomEvent("native show_news_feeds_redpacket_list");
            redPacketImage.setOnClickListener(new RedPacketClickListener(this));
        }
    }

    @Override
    public void onRequestFailed() {
        // The toast shows only if the activity was opened with "from_gua_ji"; the flag is then
        // cleared.
        if (fromGuaJi) {
            Toast.makeText(this, "看新闻详情可以领红包哦", Toast.LENGTH_SHORT).show();
            fromGuaJi = false;
        }
        if (redPacketImage != null) {
            redPacketImage.setVisibility(View.GONE);
            redPacketImage.setOnClickListener(null);
        }
    }


    @Override
    public void onLoginRequired(Intent intent, int requestCode) {
        // The result comes back through onActivityResult with the same requestCode.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClaimRequested() {
        FeedsRedPacket.showDetailDialog(this, redPacket, this);
    }

    @Override
    public void onBonusLoaded(QueryFeedsBonus queryFeedsBonus) {
        // Stores when the in-list bonus was last queried before showing the open dialog.
        PrefUtil.setKey("feeds_query_redpacket_in_list_time", System.currentTimeMillis());
        FeedsRedPacket.showOpenDialog(this, queryFeedsBonus, this, R.string.feeds_red_packet_get_content_list);
    }

}
