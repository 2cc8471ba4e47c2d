/*
 * Runs the search screen: a text box, a pinned-header expandable result list with a status footer,
 * and a keyword suggestion panel laid over the list. startSearch clears the done flags, posts a
 * local search on a static executor and schedules scrollCheckTask; searchRemote posts a
 * yellow-page search on a second executor, and both tasks report to resultListener.
 * showLocalResults and showRemoteResults refill the adapter and re-expand every group, while
 * showInfo keeps the SuperSearchInfoView footer attached and sets its status. Views are built in
 * onCreate before any search can run.
 */
package com.daltedex.smartdialer.supersearch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.daltedex.smartdialer.assist.InterceptEventFrameLayout;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.adapter.SuperSearchAdapter;
import com.daltedex.smartdialer.model.provider.SearchResultItem;
import com.daltedex.smartdialer.net.CaptchaResult;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.supersearch.SuperSearchInfoView.Action;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.thread.TTask;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.util.LogUtil;
import com.daltedex.smartdialer.websearch.SearchManager;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.PinnedHeaderExpandableListView;
import com.daltedex.common.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SuperSearchActivity extends TSkinActivity {

    /**
     * The extra key is the constant name of SuperSearchType.All, and its value must name a
     * SuperSearchType constant exactly, since valueOf throws IllegalArgumentException for any
     * other string.
     */
    public static final String SEARCH_TYPE_EXTRA = SuperSearchType.All.name();

    /**
     * Static, so one executor is shared by every instance of this screen and local searches run in
     * the order they are posted.
     */
    private static HandlerExecutor localExecutor = new HandlerExecutor("SUPER_SEARCH_LOCAL_EXCUTOR");
    static HandlerExecutor remoteExecutor = new HandlerExecutor("SUPER_SEARCH_REMOTE_EXCUTOR");

    String pendingQuery = null;

    /**
     * Both are cleared by each startSearch; for the Service type localDone is set at once because
     * no local search runs.
     */
    boolean localDone;
    boolean remoteDone;
    Handler uiHandler = new Handler();
    Handler handler;

    String keyword;
    boolean goodNetwork; // 是否确认连接到了好的网络
    boolean hasLocalResults;
    String searchRef;
    boolean hasMore;

    EditText searchInput;
    private InterceptEventFrameLayout rootLayout;

    boolean searchDisabled = false;
    boolean hasInput = false;
    /**
     * Set once the captcha dialog is shown; while it is true, showCaptchaDialog returns without
     * opening another.
     */
    boolean captchaDialogShown = false;

    public PinnedHeaderExpandableListView resultList;
    public SuperSearchAdapter resultAdapter;

    TextView cancelView;

    SearchAdviseView viewController;

    /**
     * Set in onCreate and subtracted from the current time in onBackPressed to get the stay time.
     */
    long openTime;

    // extras
    private String enterSource;
    /**
     * Keyword history built by searchRemote with dashes, e.g. "pizza" then "sushi" gives
     * "pizza-sushi"; logged in onDestroy when non-empty.
     */
    private String searchSequence;
    private SuperSearchType searchType = SuperSearchType.All;

    private SearchAdviseView.KeywordSelectCallback listener = new KeywordPickListener(this);

    private TextWatcher textWatcher = new SearchTextWatcher(this);
    CaptchaResult captchaResult;

    Runnable onDestroyTask = new AdviseRefreshRunnable(this);

    /**
     * Posted 500 ms after each startSearch.
     */
    Runnable scrollCheckTask = new RerunSearchRunnable(this);

    SuperSearchInfoView infoView;

    private View.OnClickListener clickListener = new ToolbarClickListener(this);

    private SearchCallback resultListener = new SearchResultCallback(this);

    CaptchaTask.CaptchaCallback stateListener = new CaptchaResultListener(this);

    /**
     * Reread on every resume so a changed preference takes effect when the user comes back.
     */
    boolean formatNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_super_search));

        rootLayout = (InterceptEventFrameLayout) findViewById(R.id.container);
        // Extras are read before SearchAdviseView is built and before the Service check below, so
        // both see the final searchType.
        readIntentExtras();
        bindViews();

        // The result list is built in code rather than in the layout and added below the search
        // area.
        resultList = new PinnedHeaderExpandableListView(this);

        // This inflated group row serves as the pinned header, with its dividers hidden.
        View groupView = SkinManager.getInstance().inflate3(this, R.layout.listitem_super_search_group);
        groupView.findViewById(R.id.divider).setVisibility(View.GONE);
        groupView.findViewById(R.id.divider_line).setVisibility(View.GONE);

        resultList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        resultList.setHeaderView(groupView);
        resultList.setDividerHeight(0);
        resultList.setCacheColorHint(SkinManager.getInstance().getColor(R.color.transparent));
        resultList.setGroupIndicator(null);
        resultList.setOnGroupClickListener(new GroupClickIgnoreListener(this));

        resultAdapter = new SuperSearchAdapter(this, searchInput);

        resultList.setAdapter(resultAdapter);

        infoView = new SuperSearchInfoView(this);
        infoView.setActionListener(new InfoActionClickListener(this));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.search_area);
        rootLayout.addView(resultList, lp);

        expandAllGroups();

        resultList.setOnScrollListener(new ResultScrollListener(this));

        rootLayout.setTouchListener(new SearchFocusTouchListener(this));

        // The suggestion panel is added after the result list, so it sits on top of it; for the
        // Service type it is never attached.
        viewController = new SearchAdviseView(this, searchType, listener);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        if (searchType != SuperSearchType.Service) {
            rootLayout.addView(viewController.getScrollView(), layoutParams);
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("network_type", NetworkUtil.getNetworkType().toString());
        StatsLogger.record("path_supersearch", "supersearch_enter", (Object) map);

        openTime = System.currentTimeMillis();

        // A missing key reads as 0, so the first open always locates.
        long lastLocateTime = PrefUtil.getKeyLong("supersearch_locate_time", 0L);

        // locate again only if the last attempt is more than 15 minutes old
        if (openTime - lastLocateTime > 900000L) {
            // The time is stored before locating, so a locate that fails still waits the full
            // interval before the next try.
            PrefUtil.setKey("supersearch_locate_time", openTime);
            WebSearchLocateManager.getInstance().locateWithCallback(new SearchUpdateListener(this));
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        formatNumber = PrefUtil.getKeyBooleanRes(
                "format_number",
                R.bool.pref_formatnumber_default);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stay time is logged only on this back-press path, not when the screen finishes another
        // way.
        long stayTime = System.currentTimeMillis() - openTime;
        StatsLogger.record("path_supersearch", "supersearch_stay_time", Long.valueOf(stayTime));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hasInput) {
            // An empty or missing entry source is logged as "unknown".
            if (TextUtils.isEmpty(enterSource)) {
                StatsLogger.record("path_supersearch", "supersearch_input", "unknown");
            } else {
                StatsLogger.record("path_supersearch", "supersearch_input", enterSource);
            }
        }

        if (!TextUtils.isEmpty(searchSequence)) {
            StatsLogger.record("path_supersearch", "search_sequence_key", searchSequence);
        }

        // Runs as the last step of teardown, after the stats above are recorded.
        onDestroyTask.run();

    }

    private void readIntentExtras() {
        enterSource = getIntent().getStringExtra("extra_enter");
        if (getIntent().getStringExtra(SEARCH_TYPE_EXTRA) != null) {
            searchType = SuperSearchType.valueOf(getIntent().getStringExtra(SEARCH_TYPE_EXTRA));
        }
    }

    // views

    private void bindViews() {
        // The close and cancel buttons each show a single glyph from an icon font and share
        // clickListener.
        TextView close = (TextView) findViewById(R.id.close);
        close.setTypeface(IconFonts.typefaceIcon);
        close.setText("a");
        close.setOnClickListener(clickListener);

        cancelView = (TextView) findViewById(R.id.cancel);

        cancelView.setTypeface(IconFonts.typefaceSymbol);
        cancelView.setText("r");
        cancelView.setOnClickListener(clickListener);

        searchInput = (EditText) findViewById(R.id.edit);
        searchInput.setHint(SearchManager.getSearchTips());
        searchInput.addTextChangedListener(textWatcher);
    }

    final void startSearch(String query) {
        // Flags are cleared and the searching message set before any task is posted, so the footer
        // shows progress before the first result arrives.
        localDone = false;
        remoteDone = false;

        resultList.setVisibility(View.VISIBLE);

        infoView.setMessage(Action.SEARCHING);

        // With existing groups the footer is dropped; otherwise it is added and the adapter
        // attached again so the list picks up the footer, and since the adapter is re-set, the
        // groups are expanded again.
        if (resultAdapter.getGroupCount() > 0) {
            resultList.removeFooterView(infoView);
        } else if (resultList.getFooterViewsCount() == 0) {
            resultList.addFooterView(infoView);
            resultList.setAdapter(resultAdapter);
            expandAllGroups();
        }

        if (searchType != SuperSearchType.Service) {
            runLocalSearch(query, false);
        } else {
            // Service searches skip the local stage: an empty result set clears the list and the
            // footer shows searching or no network instead.
            ArrayList<ArrayList<SearchResultItem>> empty = new ArrayList<ArrayList<SearchResultItem>>();
            showLocalResults(empty, new ArrayList<String>(), false);
            if (NetworkUtil.isNetworkAvailable()) {
                showInfo(Action.SEARCHING);
            } else {
                showInfo(Action.NO_NETWORK_WITHOUT_LOCAL_RESULTS);
            }
            localDone = true;
        }

        // Removing first keeps only one pending scrollCheckTask, so when calls come within 500 ms
        // of each other only the last one's run happens.
        uiHandler.removeCallbacks(scrollCheckTask);
        uiHandler.postDelayed(scrollCheckTask, 500);


    }

    private void runLocalSearch(String query, boolean isRequery) {
        // isRequery is true only when called from onActivityResult; startSearch passes false.
        TTask runnable = new LocalSearchTask(1, query,
                true, resultListener, isRequery);
        localExecutor.post(runnable);
    }

    final void searchRemote(String query, String city, String category, String nation) {
        // Only calls without a city count as keyword searches and extend searchSequence;
        // city-scoped calls leave it unchanged.
        if (TextUtils.isEmpty(city)) { // search keyword
            if (TextUtils.isEmpty(searchSequence)) {
                searchSequence = query;
            } else {
                searchSequence = String.format("%s-%s", searchSequence, query);
            }
        }

        TTask runnable = new YellowPageSearchTask(2, query, city, category, nation, true, searchType, resultListener);
        remoteExecutor.post(runnable);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // One request code reruns the local search for the current keyword as a requery; the other
        // reruns the remote search, only when keyword is non-empty and a network is available,
        // with the footer message chosen by goodNetwork.
        if (requestCode == 2000) {
            runLocalSearch(keyword, true);
        } else if (requestCode == 777) {
            if (!TextUtils.isEmpty(keyword) && NetworkUtil.isNetworkAvailable()) {
                showInfo(goodNetwork ? Action.GOOD_NETWORK_SEARCHING_YELLOWPAGE : Action.SEARCHING);
                searchRemote(keyword, null, null, null);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    final void createHandler() {
        // Created lazily on the first call; later calls keep the same handler.
        if (handler == null) {
            handler = new CaptchaHandler(this);
        }
    }

    final void showCaptchaDialog(final File file) {
        if (captchaDialogShown) return;
        ConfirmDialog dialog = new ConfirmDialog(this, 0);

        View content = SkinManager.getInstance().inflate3(this, R.layout.dlg_super_search_captcha);
        final GifView captchaView = (GifView) content.findViewById(R.id.pic);
        int width = DimenUtil.getPixelSize(R.dimen.super_search_captcha_gif_width);
        int height = DimenUtil.getPixelSize(R.dimen.super_search_captcha_gif_height);

        final EditText captchaInput = (EditText) content.findViewById(R.id.user_input);
        final View confirm = content.findViewById(R.id.confirm);

        captchaInput.addTextChangedListener(new CaptchaInputWatcher(this, confirm));
        // The GIF size comes from dimension resources and is applied both to the view's layout
        // params and to GifView's display size.
        captchaView.getLayoutParams().width = width;
        captchaView.getLayoutParams().height = height;
        captchaView.setShowDimension(width, height);
        // Not cancelable, so the dialog closes only through its own controls.
        dialog.setCancelable(false);

        // A failed read of the file is swallowed and the dialog still opens, just without the
        // image.
        try {
            captchaView.setGifImage(new FileInputStream(file));
        } catch (IOException e) {
            LogUtil.ignoreException(e);
        }
        dialog.setContentView(content);
        confirm.setOnClickListener(new CaptchaSubmitListener(this, captchaInput, dialog));
        dialog.show();
        captchaDialogShown = true;
    }

    /**
     * Replaces the adapter data, resets the pinned header to group 0 and re-expands every group; a
     * fresh search (not a requery) also scrolls to the top, posted so it runs after the list has
     * taken the new data.
     */
    public void showLocalResults(ArrayList<ArrayList<SearchResultItem>> results, List<String> groupTiTLe, boolean isRequerySearch) {
        resultAdapter.setData(results, groupTiTLe, isRequerySearch);
        resultAdapter.resetHeaderPosition();
        resultAdapter.notifyDataSetChanged();
        resultList.updateHeader(0, -1);
        expandAllGroups();

        if (!isRequerySearch) {
            resultList.post(new ScrollToTopRunnable(this));
        }
    }

    public void refreshResults() {
        resultAdapter.resetData();
    }

    /**
     * Reads the group count from the list's currently attached adapter on each pass.
     */
    private void expandAllGroups() {
        for (int i = 0; i < resultList.getExpandableListAdapter().getGroupCount(); i++) {
            resultList.expandGroup(i);
        }
    }

    /**
     * Refreshes the list the same way as showLocalResults but never scrolls, so a late remote
     * result leaves the user's position alone.
     */
    public void showRemoteResults(ArrayList<SearchResultItem> local, ArrayList<SearchResultItem> remote, String title) {
        resultAdapter.updateSearchResults(local, remote, title);
        resultAdapter.resetHeaderPosition();
        resultAdapter.notifyDataSetChanged();
        resultList.updateHeader(0, -1);
        expandAllGroups();
    }

    final void openLocation() {
        TouchLifeManager.initSession(this);
    }

    /**
     * Adds the footer only when none is attached, re-attaching the adapter and re-expanding groups
     * as startSearch does, then sets its status.
     */
    final void showInfo(Action action) {
        if (resultList.getFooterViewsCount() == 0) {
            resultList.addFooterView(infoView);
            resultList.setAdapter(resultAdapter);
            expandAllGroups();
        }
        infoView.setMessage(action);
    }


}
