/*
 * Shows an external web page in a full-screen SDK WebView, with a title bar, a progress bar, a
 * back/forward/refresh/stop navigation bar, a service bottom bar and separate loading and error
 * pages. onCreate reads the launch intent extras, inflates the skinned layout, wires clients and
 * listeners that each receive this activity, and starts the first URL load. A handler-driven state
 * machine moves loadState toward targetState and picks the visible container through showPage.
 * Package-private fields and methods expose progress, refresh/stop, timeout and history state to
 * those helper classes. A back press may first show a configurable exit dialog, and otherwise
 * walks web history or finishes.
 */
package com.daltedex.smartdialer.websearch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.touchlife.TouchLifeApi;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.pulltofresh.PullToRefreshWebView;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

public class ExternalLinkWebViewActivity extends TSkinActivity implements ServiceInfoCallback
{
	/**
	 * Title from the launch intent; setTitleText formats it into the header text.
	 */
	String receivedTitle;
	private String comeFrom;

	private PullToRefreshWebView pullToRefreshWebView;
	WebView webView;
	LinearLayout navigationBar;
	ServiceBottomLayout bottomLayout;
	JsDialogHelper webHelper;

	private View loadPageContainer;
	private View webViewContainer;
	private View errorPageContainer;
	private TextView reloadButton;
	private ImageView backButton;
	private ImageView forwardButton;
	private ImageView topBackButton;
	ImageView refreshButton;
	ImageView stopButton;
	ImageView progressBar;

	private boolean showTitle;
	private boolean hasShare;
	private String externalUrl;
	String serviceId;
	String exitTag;
	private String quitAlert1;
	private String quitAlert2;
	String quitAlertTag;
	/**
	 * Guards startUrlLoad so the service menu task starts at most once per activity instance.
	 */
	private boolean firstLaunch = true;
	/**
	 * Set by finish and onBackPressed; onStop reads it to tear down the view tree only when the
	 * activity is leaving.
	 */
	private boolean finishing;
	private String[] whitelistPackages = new String[]{"com.dianping.v1"};

	PageLoadTracker statsHelper;
	boolean hideLayout;

	/**
	 * Drives the loadState state machine; scheduleInit posts its first message, and onDestroy
	 * clears its queue.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ExternalLinkHandler(this);

	Animation fadeAnimation;

	// reference to the timeout timer.
	Timer timeoutTimer;

	// states: -1 'needs init', 0 'needs loadinglayout load', 1 'needs error
	// page',
	// 2 '!!normal!!' webview is expected to be inited completely.
	int loadState;

	// state the handler switches to.
	int targetState;

	int counter;
	boolean navigatedBack = false;
	boolean loadingFlag = false;

	// Used in custom file uploading chooser
	ValueCallback<Uri> filePathCallback;
	int pendingFlag = 0;
	/**
	 * Cleared whenever handleBack steps back in history.
	 */
	String pendingUrl;

	// a handler used to call progress bar transitions
	Handler uiHandler = new Handler();
	/**
	 * hideProgressBar acts only while this is -1.
	 */
	int loadedProgress = -1;

	/**
	 * Length of the progress bar fade-out, in milliseconds.
	 */
	private int fadeDuration = 1000;

	/**
	 * Utility method used to show page associated with <param>index</param>.
	 * 
	 * @param index
	 * <code>0</code>: show loadingpage; <code>1</code>:show errorpage;
	 *        <code>2</code>: show normalpage.
	 */
	final void showPage(int index){
		// Does nothing while loadState is -1, when the views are not yet set up; otherwise exactly
		// one container is visible, e.g. index 1 shows only the error page.
		if(loadState == 0 || loadState == 2 || loadState == 1){
			loadPageContainer.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
			webViewContainer.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
			errorPageContainer.setVisibility(index == 1 ? View.VISIBLE
					: View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Reported before super.onCreate, so the hook runs before any layout is set.
		TouchLifeApi.onActivityCreate(ExternalLinkWebViewActivity.this, getApplicationInfo().className);
		super.onCreate(savedInstanceState);

		initFromIntent();
	}

	/**
	 * Grabs the extras from the launch intent and initializes the views.
	 */
	@SuppressLint({ "SetJavaScriptEnabled" })
	private void initFromIntent(){
		// Without a stored skin value the method returns before setContentView, so the activity
		// has no layout and none of its views are initialized.
		String currentSkin = PrefUtil.getKeyString("skin", "com.daltedex.smartdialer");

		if (currentSkin == null){
			return;
		}

		if (!currentSkin.equals(PrefUtil.getKeyString("skin", "com.daltedex.smartdialer"))){
			SkinManager.getInstance().setSkin(currentSkin, false);
		}

		// The layout must be set before any findViewById call in the init methods below.
		setContentView(SkinManager.getInstance().inflate2(this, R.layout.externallink_webview));

		/* init mode */
		Intent intent = getIntent();
		// serviceId is read here because initWebView passes it on to the bottom layout.
		externalUrl = intent.getStringExtra("EXTRA_URL_STRING");
		serviceId = intent.getStringExtra("EXTRA_SERVICE_ID");

		showTitle = intent.getBooleanExtra("EXTRA_SHOW_TITLE", true);
		hasShare = intent.getBooleanExtra("EXTRA_HAS_SHARE", false);

		boolean selfAdjust = intent.getBooleanExtra("EXTRA_SCREEN_SELF_ADJUST", false);
		if (selfAdjust)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		receivedTitle = intent.getStringExtra("EXTRA_RECEIVED_TITLE");
		setTitleText(receivedTitle);

		comeFrom = intent.getStringExtra("EXTRA_COME_FROM");

		// handleBack reports through this tracker, so it must exist before any back press can
		// arrive.
		statsHelper = new PageLoadTracker(this);

		// Order matters: the web view must exist before initNavigationBar, whose
		// updateForwardEnabled call reads its history.
		initBackButton();
		initWebView();
		initNavigationBar();
		setupLayoutListener();

		// Each alert field is replaced only by a non-empty extra; an absent extra leaves it null,
		// and showExitDialog then shows nothing, because it requires quitAlert1 and quitAlertTag.
		String quitAlert1 = intent.getStringExtra("EXTRA_QUIT_ALERT_1");
		if (!TextUtils.isEmpty(quitAlert1)) {
			this.quitAlert1 = quitAlert1;
		}

		String quitAlert2 = intent.getStringExtra("EXTRA_QUIT_ALERT_2");
		if (!TextUtils.isEmpty(quitAlert2)) {
			this.quitAlert2 = quitAlert2;
		}

		String quitAlertTag = intent.getStringExtra("EXTRA_QUIT_ALERT_TAG");
		if (!TextUtils.isEmpty(quitAlertTag)) {
			this.quitAlertTag = quitAlertTag;
		}
	}

	/** Initialize back button and progress bar. */
	private void initBackButton(){
		topBackButton = (ImageView) findViewById(R.id.externallink_back);
		topBackButton.setOnClickListener(new TopBarClickListener(this));
		progressBar = (ImageView) findViewById(R.id.progress_bar);
	}

	/** Init the webview itself. */
	private void initWebView(){
		// The WebView lives inside the pull-to-refresh wrapper and is taken from it rather than
		// looked up by id.
		pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.externallink_websearch_webview);
		webView = pullToRefreshWebView.getWebView();
		bottomLayout = (ServiceBottomLayout) findViewById(R.id.bottomLayout);
		bottomLayout.setmServiceId(serviceId);
		bottomLayout.setExternal(true);
		bottomLayout.setmClickEvent(this);
		loadPageContainer = findViewById(R.id.loadpage_container);
		webViewContainer = findViewById(R.id.externallink_webview_container);
		errorPageContainer = findViewById(R.id.externallink_errorpage_container);

		configureWebSettings(this, webView.getSettings());
		pullToRefreshWebView.setmLinstener(new PullToRefreshCallback(this));
		webView.setWebViewClient(new ExternalWebViewClient(this));

		webView.setWebChromeClient(new ExternalWebChromeClient(this));

		webHelper = new JsDialogHelper(this);

		// Color 0 is fully transparent, so the container background shows behind the page.
		webView.setBackgroundColor(0);
		reloadButton = (TextView) findViewById(R.id.reload_button);
		reloadButton.setOnClickListener(new ExternalLinkRetryListener(this));

		// Resets loadState to -1 before the first load starts, so handler messages begin from the
		// init state.
		scheduleInit();

		if (webView != null)
			webView.loadUrl(externalUrl);
		// Allow downloads
		webView.setDownloadListener(new ExternalDownloadListener(this));
	}

	private void initNavigationBar()
	{

		hideLayout = getIntent().getBooleanExtra("EXTRA_HIDE_LAYOUT", false);
		this.navigationBar = (LinearLayout) this.findViewById(R.id.external_webpage_navigation_bar);

		this.navigationBar.setVisibility(View.GONE);

		DisplayMetrics display = getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = display.widthPixels;

		if (this.navigationBar != null)
		{

			this.backButton = (ImageView) this.navigationBar.findViewById(R.id.back_button);

			if (this.backButton != null)
			{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.backButton.getLayoutParams();
				// Back and forward each take a fifth of the screen width, e.g. 216 px on a 1080 px
				// wide screen.
				params.width = (int) (0.2f * screenWidth);
				this.backButton.setLayoutParams(params);
				this.backButton.setOnClickListener(new ToggleBarClickListener(this));
			}

			this.forwardButton = (ImageView) this.navigationBar.findViewById(R.id.forward_button);

			if (this.forwardButton != null)
			{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.forwardButton.getLayoutParams();
				params.width = (int) (0.2f * screenWidth);
				this.forwardButton.setLayoutParams(params);
				this.forwardButton.setOnClickListener(new ExternalLinkClickListener(this));
			}

			this.refreshButton = (ImageView) this.navigationBar.findViewById(R.id.refresh_button);

			if (this.refreshButton != null)
			{

				this.refreshButton.setOnClickListener(new ExternalLinkReloadListener(this));

			}

			// Sets the forward button's initial enabled state from whatever history exists at this
			// point.
			updateForwardEnabled();

			this.stopButton = (ImageView) this.navigationBar.findViewById(R.id.stop_button);

			if (this.stopButton != null)
			{

				this.stopButton.setOnClickListener(new StopLoadingClickListener(this));

			}

		}

	}

	/**
	 * Returns -1 when the bar was not found; before layout has run, getHeight gives 0.
	 */
	final int getNavigationBarHeight(){
		if(this.navigationBar == null)
			return -1;
		else
			return this.navigationBar.getHeight();
	}

	/**
	 * Switch between refresh button and stop button;
	 * 
	 * @param isStop <code>true</code> show stop button;<code>false</code> show refresh button.
	 */
	final void setRefreshStopVisible(boolean isStop){
		int refreshVisiblity = isStop ? View.GONE : View.VISIBLE;
		int stopVisibility = isStop ? View.VISIBLE : View.GONE;
		refreshButton.setVisibility(refreshVisiblity);
		stopButton.setVisibility(stopVisibility);
		// Showing stop also calls hideProgressBar, which only acts while loadedProgress is -1.
		if(isStop)
			hideProgressBar();
		// bringToFront makes the button just shown draw above its hidden sibling.
		if(isStop)
			stopButton.bringToFront();
		else
			refreshButton.bringToFront();
	}

	/**
	 * set the progress bar.
	 * 
	 * @param progress
	 *            0 to 100, the share of the screen width the bar takes.
	 */
	final void updateProgressBar(int progress)
	{
		// Values outside 0..100 are ignored. Example: 45 on a 1080 px wide screen gives a ratio of
		// 0.45 and a width of 486 px.
		if (progress > 100 || progress < 0)
			return;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
		DisplayMetrics display = getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = display.widthPixels;
		float ratio = (float) progress / (float) 100;
		int width = (int) (screenWidth * ratio);
		params.width = width;
		progressBar.setLayoutParams(params);
	}

	final void setTitleText(String title){
		// Nothing changes when EXTRA_SHOW_TITLE was false.
		if (!showTitle){
			return;
		} else{
			TextView titleTextView = (TextView) findViewById(R.id.externallink_text);
			if (titleTextView == null) {
				return;
			}

			// A non-empty title selects the come-from format, filled with the receivedTitle field;
			// a null or empty title falls back to the plain return text.
			if (!TextUtils.isEmpty(title)){
				titleTextView.setText(getString(R.string.externallink_reference_comefrom, receivedTitle));
			} else{
				titleTextView.setText(getString(R.string.externallink_reference_return));
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		// Views are removed only after finish or onBackPressed has set finishing, so a stop caused
		// by switching apps keeps them.
		super.onStop();
		// 强制丢弃ActivityView
		if (finishing) {
			((ViewGroup) getWindow().getDecorView()).removeAllViews();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void finish()
	{
		super.finish();
		// Set after super.finish so onStop, which runs later, knows the activity is ending.
		finishing = true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishing = true;
	}

	@Override
	protected void onDestroy()
	{
		// The timer is cancelled and the queued messages on both handlers are dropped first, so no
		// pending task touches the web view after it is destroyed below.
		cancelTimeout();
		handler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is always consumed here and routed through handleBack(false), so the framework's
		// own back handling and onBackPressed do not run for the key.
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			handleBack(false);
			consumed = true;
		} else
		{
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}
	
	private void handleBack(boolean ignoreExitDialog) {
		boolean backPressConsumed = false;

		// When the exit dialog appears, the press ends here and the dialog's listeners take over.
		backPressConsumed = showExitDialog(ignoreExitDialog);

		if (!backPressConsumed) {
			// The exit is recorded before either finishing or going back.
			this.statsHelper.onLoadFinished(exitTag, false, true);
			// A current index of 0 (first page) or -1 (empty history) finishes instead of going
			// back; ignoreExitDialog set to true always finishes.
			if (ignoreExitDialog || webView.copyBackForwardList().getCurrentIndex() <= 0) {
				finish();
			} else {
				webView.goBack();
				// Clearing pendingUrl and setting navigatedBack mark this navigation as coming
				// from history.
				pendingUrl = null;
				this.navigatedBack = true;
				String path = webView.getUrl();
				// If the URL now reported matches one specific intermediate step page (http or
				// https, any digits for scc and ccp), a second goBack skips past it as well.
				if (!TextUtils.isEmpty(path) && path.matches("https?://wap-ebank.pingan.com/weixin/modules/online_apply_card/index.html.scc=\\d+&ccp=\\d+#/stepFirst")) {
					webView.goBack();
				}
			}
		}
	}

	final boolean showExitDialog(boolean ignoreExitDialog) {
		boolean dialogShown = false;
		
        // All of these must hold: not ignored, exitTag set, non-empty quitAlertTag and quitAlert1,
        // and the per-tag preference, which defaults to true; e.g. tag abc reads the key
        // externallinkweb_exit_abc.
        if (!ignoreExitDialog && exitTag != null && !TextUtils.isEmpty(quitAlertTag) && !TextUtils.isEmpty(quitAlert1) &&
                PrefUtil.getKeyBoolean("externallinkweb_exit_" + quitAlertTag, true)) {
            ConfirmDialog dialog = new ConfirmDialog(this, 2);
            dialog.setContentView(R.layout.dlg_taodd_exit);
            CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.no_show_again);

            dialog.setTitle(getString(R.string.webview_js_dlg_default_title));
            ((TextView) dialog.findViewById(R.id.description1)).setText(quitAlert1);
            // The second description line keeps its layout text unless quitAlert2 is non-empty.
            if (!TextUtils.isEmpty(quitAlert2)) {
                ((TextView) dialog.findViewById(R.id.description2)).setText(quitAlert2);
            }

            // The confirm listener receives the checkbox and the dialog, so the no-show-again
            // state is available to it.
            dialog.setOnConfirmClickListener(new ExternalLinkExitListener(this, checkBox, dialog));
            dialog.setOnCancelClickListener(new DismissDialogListener(this, dialog));
            dialog.show();

            dialogShown = true;
        }
        
        // true tells handleBack to stop processing the back press.
        return dialogShown;
    }

	/**
	 * Utility method used to handle all the non-standard url schemes.
	 * 
	 * @return <code>true</code> if the url was handled here.
	 */
	final boolean handleCustomScheme(String url)
	{
		boolean result = false;
		// On API 9 and 10, only URLs with the desktop host prefix are rewritten to the mobile host
		// and loaded; every other URL, including non-http schemes, returns false there.
		if ( android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.GINGERBREAD || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            if(url.startsWith("http://www.dianping.com")){
				String mobileUrl = url.replace("http://www.dianping.com", "http://m.dianping.com");
				webView.loadUrl(mobileUrl);
                result = true;
			}
        }
		else if (!url.toLowerCase(Locale.US).startsWith("http"))
		{
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				result = true;
			}
			catch (Exception ex0)
			{
				// If starting the intent throws, one coupon scheme falls back to a fixed web page
				// and one app scheme is swallowed as handled; any other failure returns false, so
				// the web view handles the URL.
				if (url.equals("taobaocoupon://index"))
				{
					webView.loadUrl("http://search.cootekservice.com/page/tdd_not_exist.html");
					result = true;
				}
				if(url.startsWith("dianping://"))
					result = true;
			}
		}
		return result;
	}

	/** Used to update forward bar button .*/
	final void updateForwardEnabled(){
		if(this.forwardButton != null){
			// Enabled only when a later entry exists; e.g. with size 3, index 1 enables it, while
			// index 2 or an empty list (index -1) disables it.
			WebBackForwardList list = webView.copyBackForwardList();
			int current = list.getCurrentIndex();
			boolean canForward = current < list.getSize() - 1 && current >= 0;
			ImageView forward = forwardButton;
			forward.setEnabled(canForward);
		}
	}

	/** Do page forward.*/
	final void goForward(){
		WebBackForwardList list = webView.copyBackForwardList();
		if(list.getCurrentIndex() < list.getSize() - 1)
			webView.goForward();
	}

	private void scheduleInit()
	{
		// -1 forces the init step, and 2 is the normal page the handler works toward; even a zero
		// delay defers the step until the current main-thread task, here onCreate, has returned.
		this.loadState = -1;
		this.targetState = 2;
		this.handler.sendEmptyMessageDelayed(0, 0);
	}

	/** Start the loading animation. */
	final void startLoadingAnimation(){
		final View loadingView = loadPageContainer.findViewById(R.id.loading_circle_id);
		if (null != loadingView) {
			// A pivot of 0.5 of the view's own size rotates it about its center, one turn per
			// second, forever, at constant speed.
			Animation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setInterpolator(new LinearInterpolator());
			animation.setRepeatCount(Animation.INFINITE);
			animation.setDuration(1000L);
			loadingView.startAnimation(animation);
		}
	}

	final void stopLoadingAnimation(){
		// stop and clear search loading anim
		final View loadingView = loadPageContainer.findViewById(R.id.loading_circle_id);
		if (null != loadingView) {
			loadingView.clearAnimation();
		}
	}

	/** Create a timer that runs a timeout task after a given time, cancelling any previous one.*/
	final void startTimeout(){
		// Any earlier timer is cancelled first, so at most one timeout is pending; a cancelled
		// Timer cannot be rescheduled, hence the new instance.
		if (timeoutTimer != null){
			timeoutTimer.cancel();
			timeoutTimer.purge();
		}
		timeoutTimer = new Timer();
		ExternalLinkTimeoutTask task = new ExternalLinkTimeoutTask(this);
		// Fires once after 60 000 ms, on the Timer's own background thread rather than the main
		// thread.
		timeoutTimer.schedule(task, 60000);
	}

	final void cancelTimeout(){
		// Leaves the field non-null; startTimeout copes with this by cancelling again before
		// replacing the timer.
		if(timeoutTimer != null){
			timeoutTimer.cancel();
			timeoutTimer.purge();
		}
	}
	
	/** Report phone call event. */
	final void reportPhoneCall(String phone){
		try
		{
			// Id 12 and the action name identify the event; buildStatsMap adds the source and the
			// external URL.
			Map<String, Object> map = buildStatsMap(12, "action_phone_call");
			map.put("phone", phone);
			WebSearchStats.reportScenario(map);
		} catch (Exception e1){
			e1.printStackTrace();
		}
	}

	/** Build stats map object.*/
	private Map<String, Object> buildStatsMap(int id, String phoneName){
		// comeFrom is null when the extra was absent, and it is stored as is.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("name", phoneName);
		map.put("from", comeFrom);
		map.put("action", "entered");
		map.put("external_link", externalUrl);
		return map;
	}

	private void setupLayoutListener()
	{
		// Returns silently if the content frame or its first child is missing.
		if (null ==findViewById(android.R.id.content) ||
				null ==((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)) {
			return;
		}
		final View decorView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

		// The listener is attached to the root of the inflated layout and runs on every global
		// layout pass.
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, decorView));

	}

	/**  Hide progress bar with an animation.*/
	final void hideProgressBar(){
		// Acts only when loadedProgress is -1 and the bar exists: it cancels any running fade,
		// then posts ProgressBarRunnable to run 15 ms later.
		if(loadedProgress == -1 && progressBar != null){
			if(loadedProgress == -1)
				if(fadeAnimation != null)
					fadeAnimation.cancel();
			uiHandler.postDelayed(new ProgressBarRunnable(this), 15);
		}
	}

	/** Construct animation used for progress bar fade out. */
	private void createFadeAnimation(){
		// Alpha goes from 1 to 0 over fadeDuration, 1000 ms.
		fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeAnimation.setAnimationListener(new ExternalLinkHideAnimationListener(this));
		fadeAnimation.setDuration(fadeDuration);
	}

	/** Fadeout progress bar.*/
	final void fadeOutProgress(){
		// Created on the first call and reused by later calls.
		if(fadeAnimation == null){
			createFadeAnimation();
		}
		// new Handler() binds to the calling thread's Looper, so this method must run on a thread
		// that has one, such as the main thread.
		Handler handler = new Handler();
		handler.post(new ExternalLinkFadeOutTask(this));
	}

	/**
	 * Just as its name, this method is used to configure the WebSettings of the
	 * webview.<br/>
	 * Notice: This may influence the capability and services of webview.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void configureWebSettings(Context context, WebSettings settings){
		settings.setGeolocationEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setLightTouchEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Window opening from JavaScript and multiple-window support together let new-window
		// requests reach the chrome client.
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSaveFormData(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDefaultFontSize(16);
		settings.setDefaultFixedFontSize(13);
		settings.setNeedInitialFocus(false);
		settings.setSupportMultipleWindows(true);
		settings.setAppCacheEnabled(true);
		// Geolocation and web databases are kept in app-private directories.
		settings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
		// The tag is appended to the default user agent rather than replacing it.
		settings.setUserAgentString(settings.getUserAgentString() + " Proxy/cootekservice");
		// Default zoom, database and DOM storage are set only on API 7 and above; content access
		// only on API 11 and above.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1){
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			settings.setDatabaseEnabled(true);
			settings.setDomStorageEnabled(true);
			settings.setDatabasePath(context.getDir("websearchDB", Context.MODE_PRIVATE).getPath());
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			settings.setAllowContentAccess(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			// Request code 3 is the file chooser; a cancel or missing data delivers null, which
			// releases the page's pending upload, and clearing the callback makes sure it is
			// answered only once.
			case 3: // process file upload
				if(filePathCallback != null){
					Uri result = null;
					if(data != null && resultCode == Activity.RESULT_OK){
						result = data.getData();
					}
					filePathCallback.onReceiveValue(result);
					filePathCallback = null;
				}
				break;
			default:
				break;
		}
	}

	/** Run the service menu task once, on a background thread. */
	final void startUrlLoad() {
		// Only the first call starts the thread; later calls do nothing.
		if(firstLaunch){
			firstLaunch = false;
			final Thread thread = new Thread(new LoadServiceMenuTask(this));
			thread.start();
		}
	}

	@Override
	public void openUrl(String url) {
		// Null or empty URLs are ignored, as is a call made before the web view exists.
		if (webView != null && !TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onServiceInfoLoaded(String url) {
		// Loads the URL supplied by the service info lookup, then hides the bottom bar.
		webView.loadUrl(url);
		bottomLayout.hide();
	}
}
