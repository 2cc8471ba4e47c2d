/*
 * Runs the skin picker screen, which has three tabs: a web skin catalog in a WebView with a
 * JavaScript bridge, a custom dialpad background taken from the camera or gallery, and a list of
 * local skins. onCreate reads preferences and the intent, registers for skin-list changes, wires
 * one shared click listener and opens the start tab; each tab method toggles container visibility
 * and animates the tab strip through SkinTabScroller. Web loading progress runs through
 * SelectorHandler messages 0, 1 and 2, where 2 is the timeout check. A custom image goes from the
 * photo dialog through the gallery or camera result (requests 1 and 2) to a crop (request 3), and
 * LoadSkinTask then decodes the saved file into the preview background. Skin changes arrive
 * through onSkinChanged and set skinChanged, which exitPage turns into RESULT_OK.
 */
package com.daltedex.smartdialer.assist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinColorResolver;
import com.daltedex.smartdialer.attached.SkinInfoHandler;
import com.daltedex.smartdialer.attached.SkinItem;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.SkinPackage;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.adapter.SkinListAdapter;
import com.daltedex.smartdialer.preview.DialerItemTextViewPreview;
import com.daltedex.smartdialer.preview.PreviewDialPad;
import com.daltedex.smartdialer.tools.DialerBaseWebView;
import com.daltedex.smartdialer.utils.BitmapUtil;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.ConfigHolder;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PhotoFileUtils;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.DialerItemTextViewNew;
import com.daltedex.common.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
public class SkinSelector extends TSkinActivity implements SkinManager.OnSkinListChangedListener, SkinManager.OnSkinChangedListener
{
	/**
	 * Holds the activity only through a weak reference, so queued or delayed messages such as the
	 * 30 s timeout do not keep a finished activity alive; msg.what goes to handleProgressMessage
	 * only while the activity is still reachable, and otherwise the message is dropped.
	 */
	private static class SelectorHandler extends Handler
    {

		private WeakReference<SkinSelector> mSkinSelectorRef;
		
		public SelectorHandler(SkinSelector selector)
		{
    		mSkinSelectorRef = new WeakReference<SkinSelector>(selector);
		}
		
    	@Override
    	public void handleMessage(Message msg)
    	{
    		if (mSkinSelectorRef.get() != null)
    			mSkinSelectorRef.get().handleProgressMessage(msg.what);
    		super.handleMessage(msg);
    	}
    }

	static String logTag = "SkinSelector";

	public static final String SHOW_GUIDE = "show_guide";
    /**
     * Intent extra key for the first tab; its values are the three TAB_ constants, and selectTab
     * sends any other value to the custom dialpad tab. When the extra is absent,
     * readIntentAndPrefs returns TAB_WEB_SKIN.
     */
    public static final String START_TAB = "start_tab";
    public static final int TAB_WEB_SKIN = 1;
    public static final int TAB_CUSTOM_DIALPAD = 2;
    public static final int TAB_LOCAL_SKIN = 3;
    
    /**
     * Extra compared case-insensitively with the literal from_fuwuhao in readIntentAndPrefs; on a
     * match, exitPage after a skin change also starts the startup intent.
     */
    public static final String SOURCE_FROM = "source_from";
    public static final String FROM_FUWUHAO = "from_fuwuhao";

	ListView skinList;
	
	//web skin
	DialerBaseWebView webView;

    DialerBaseWebView shareWebView;
    
	View progressView;

	View errorView;
	
	/**
	 * A SelectorHandler built in onCreate and set to null in onDestroy, which is why the WebView
	 * callbacks check it for null before posting.
	 */
	Handler handler;
	
	View customDialpadView;
	private View localView;
	
	String requestedSkinPackage;
	/**
	 * File path handed to the camera as its output; it is saved in instance state so the request-2
	 * result can still find the photo if the activity is recreated while the camera is open.
	 */
	String tempPhotoPath;
	
	/**
	 * Background drawable for the preview dialpad, set by LoadSkinTask; onDestroy detaches it from
	 * the pad view and recycles its bitmap.
	 */
	Drawable customDialpadBackground;
    
	private String currentSkinId;
	
    /**
     * Storage subdirectory and file name shared by the crop output in onActivityResult, the
     * decoder in LoadSkinTask and the share action in ShareHandler.
     */
    public static final String DIALPAD_SKIN_DIR = "dialpadSkin";
    public static final String DIALPAD_SKIN_IMAGE = "dialpad_image";
    
    /**
     * Thirty seconds, measured from message 0 in handleProgressMessage; a page that neither
     * finishes nor fails by then gets the error view.
     */
    private final long loadTimeoutMs = 30 * 1000;
    
    private boolean fromFuwuhao;
    
    /**
     * Tracks whether the share WebView overlays the screen, so that back hides the overlay instead
     * of finishing the activity.
     */
    private enum PageMode
    {
    	PAGE_MODE_LOCAL_SKIN,
    	PAGE_MODE_SHARE_PAGE,
    	}
    private PageMode pageMode = PageMode.PAGE_MODE_LOCAL_SKIN;
    
    private FuncBarSecondaryView funcBar;
    private View scrollView;
    private ViewGroup rootView;
    private TextView funcBarTitle;
    private View previewView;
    private SkinTabScroller tabScroller;
    int currentTab = TAB_WEB_SKIN;
    
    /**
     * Stored as a string from preferences and parsed with Integer.valueOf when a crop height is
     * computed, so a non-numeric value would throw there.
     */
    private String phonepadHeight = "1";
    private boolean singleHandOn = false;
    
    private String initialSkin;
    private boolean skinChanged;
    
    private String pendingSkinPackage;
    private FrameLayout webSkinContainer;
    private View shareButton;
    /**
     * initWebSkinView runs lazily, the first time the web tab is shown, and this flag keeps it
     * from running again.
     */
    private boolean webSkinInflated;
    private boolean pandaSkinEnabled;
    /**
     * Set by retry, skin-list changes, skin changes and requestWebSkin; showWebSkinTab reloads the
     * page only while it is true and clears it first, so returning to the tab otherwise keeps the
     * loaded page.
     */
    boolean needsWebReload;
    private boolean inAppMessage = false;
    private SkinInfoHandler skinInfoHandler;
    
    /**
     * Start time of the latest load; timeout message 2 compares against it to ignore timeouts left
     * over from an earlier load.
     */
    private long progressStartTime;
    private boolean showLoadingDialog = false;

    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        // load settings or intent here before the view hierarchy inflated
        final int startTab = readIntentAndPrefs();
        
        SkinManager.getInstance().addSkinListListener(this);
        
        rootView = (ViewGroup)View.inflate(this, R.layout.scr_skin_selector, null);
        setContentView(rootView);

        localView = findViewById(R.id.local);
        skinList = localView.findViewById(R.id.skin_local_list);

        customDialpadView = localView.findViewById(R.id.custom_dialpad);
        
        webSkinContainer = findViewById(R.id.web_skin_list);
        // The handler is built with the current skin id and later exposed to page JavaScript; its
        // web-error callback goes to onLoadTimeout, so errors reported by the page show the same
        // error view as a timeout.
        skinInfoHandler = new SkinInfoHandler(this, currentSkinId);
        skinInfoHandler.isInAppGuideHere = this.inAppMessage;
        skinInfoHandler.setOnWebErrListener(new SkinInfoHandler.WebErrorListener()
        {
            @Override
            public void onWebError()
            {
                onLoadTimeout();
            }
        });
        // Must exist before selectTab runs, since showWebSkinTab posts to it and loadWebUrl sends
        // progress messages through it.
        handler = new SelectorHandler(this);

        funcBar = findViewById(R.id.funcbar_secondary);
        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);
        funcBar.setFuncBarBG(SkinManager.getInstance().getBackgroundDrawable(R.color.highlight_color));
        funcBarTitle = funcBar.findViewById(R.id.funcbar_title);
        
        findViewById(R.id.subtitle_web_skin).setOnClickListener(clickListener);
        
        scrollView = findViewById(R.id.scrollview);
        
        tabScroller = new SkinTabScroller();
        
        // 个性皮肤字样
        findViewById(R.id.subtitle_custom_dialpad).setOnClickListener(clickListener);
        // 本地皮肤字样
        findViewById(R.id.subtitle_local_skin).setOnClickListener(clickListener);
        // 预览的按键盘的监控事件（拍照，从相册里面选择）
        customDialpadView.findViewById(R.id.custom_action).setOnClickListener(clickListener);
        // 删除已选择的图片
        customDialpadView.findViewById(R.id.default_action_container).setOnClickListener(clickListener);

        shareButton = customDialpadView.findViewById(R.id.share);
        shareButton.setOnClickListener(clickListener);
        
        TextView tagIcon = customDialpadView.findViewById(R.id.tag_icon_text);
		// 取消new的标记
		PrefUtil.setKey("new_skin_flag", false);
		
        // 皮肤Tab显示new标记时，表示登陆页已经查看过，登陆页对应的new标记点消除
		if (!PrefUtil.getKeyBoolean("plugin_skin_has_clicked", false))
		{
			PrefUtil.setKey("plugin_skin_has_clicked", true);
		}
		
		// When the named package is installed and the panda-skin preference is on, the only way
		// out of this modal dialog is its positive button, which finishes the activity; tab setup
		// below still runs behind it.
		if (PackageUtil.isPackageInstalled("com.nd.android.pandahome2") && this.pandaSkinEnabled)
		{
		    // 安装了尖叫主题，则禁止换皮肤
		    ConfirmDialog dialog = ConfirmDialog.create(this, 1, R.string.dlg_standard_title, R.string.can_not_change_skin_tip);
		    dialog.setPositiveListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
			dialog.show();
		}
		
		if (getIntent() != null)
		{
			// SkinInfoHandler copied the field's earlier false value at construction, so the flag
			// is set on the handler here as well.
			if (getIntent().getBooleanExtra("in_app_message", false))
			{
				this.inAppMessage = true;
				skinInfoHandler.isInAppGuideHere = true;
			}
		}

		// The web tab is opened from a later main-loop message, after onCreate has returned; the
		// other tabs are opened right away.
		if (startTab == SkinSelector.TAB_WEB_SKIN){
			handler.post(new Runnable(){
				public void run(){
					selectTab(startTab);
				}
			});
		}else {
			selectTab(startTab);
		}

		updateShareButton();
    }

    /**
     * Message 0 shows progress, records the start time and schedules message 2 after the timeout;
     * message 1 hides progress; message 2 acts only if a full timeout has passed since the latest
     * start. For example, a load at t=0 queues 2 for t=30000; if another load starts at t=10000,
     * the old 2 sees 20000 elapsed and does nothing.
     */
    private void handleProgressMessage(int what)
    {
        switch (what)
        {
            case 0:
            {// start loading progress
                progressView.setVisibility(View.VISIBLE);
                progressStartTime = System.currentTimeMillis();
                handler.sendEmptyMessageDelayed(2, loadTimeoutMs);
                break;
            }
            case 1:
            {// done loading
                progressView.setVisibility(View.INVISIBLE);
                break;
            }
            case 2:
            {
                if (System.currentTimeMillis() - progressStartTime >= loadTimeoutMs)
                {
                    progressView.setVisibility(View.INVISIBLE);
                    onLoadTimeout();
                }
                break;
            }
        }
    }

    /**
     * Chooses the share button look by comparing the current time with a fixed date literal: after
     * that date it uses the normal drawable and keeps the text; otherwise, or when the literal
     * fails to parse, it uses the alternative drawable and clears the text. Drawables come from
     * the current skin, so the method runs again on each skin change.
     */
    private void updateShareButton()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try
        {
            Date date = format.parse("2013-11-22");
            if(System.currentTimeMillis() > date.getTime())
            {
                shareButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.customskin_sharebtn));
            }
            else
            {
                shareButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.customskin_sharebtn_market));
                ((TextView)shareButton).setText(null);
            }
        }
        catch (ParseException e)
        {
            shareButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.customskin_sharebtn_market));
            ((TextView)shareButton).setText(null);
        }
        
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Runs after onStart, so these values replace what readIntentAndPrefs loaded in onCreate;
        // the keys must match those written in onSaveInstanceState.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null)
        {
            currentSkinId = savedInstanceState.getString("current_skin");
            tempPhotoPath = savedInstanceState.getString("temp_photo");
            phonepadHeight = savedInstanceState.getString("phonepad_height");
            singleHandOn = savedInstanceState.getBoolean("singlehand_on");
            DebugLog.logWarning("Morgan", "SkinSelector onCreate with savedInstance current skin id %s",
                    currentSkinId);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("current_skin", currentSkinId);
        outState.putString("temp_photo", tempPhotoPath);
        outState.putString("phonepad_height", phonepadHeight);
        outState.putBoolean("singlehand_on", singleHandOn);
    }

    @Override
	public void onBackPressed()
	{
        DebugLog.logDebug(logTag, "onBackPressed");
        exitPage();
    }

    /**
     * Shared by hardware back and the function-bar back button. In share mode it hides the overlay
     * and its soft keyboard but keeps the activity; otherwise it finishes, first reporting
     * RESULT_OK and refreshing item colors if any skin change arrived while the screen was open.
     */
    final void exitPage()
    {
        DebugLog.logDebug(logTag, "onFinished, mPageMode " + pageMode);
        if (pageMode == PageMode.PAGE_MODE_SHARE_PAGE)
        {
            shareWebView.setVisibility(View.GONE);
            pageMode = PageMode.PAGE_MODE_LOCAL_SKIN;
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(shareWebView.getWindowToken(), 0);
        }
        else
        {
            if (skinChanged)
            {
                this.setResult(RESULT_OK);
                if (this.fromFuwuhao)
                {
                    Intent intent = IntentFactory.getStartupIntent(SkinSelector.this);
                    this.startActivity(intent);
                }
                DialerItemTextViewNew.refreshColors();
            }

            finish();
        }
    }
    
	@Override
	protected void onResume() 
	{
		super.onResume();
	    // The extra is never cleared, so the scroll to the classic skin repeats on every resume of
	    // this intent.
	    if(getIntent().getBooleanExtra(SHOW_GUIDE, false))
	    {
	        scrollToClassicSkin(SkinSelector.this);
	    }
	}
	
	@Override
	protected void onDestroy()
	{
        // cancel(false) lets a running decode finish its current step; loadDialpadImage checks
        // isCancelled and recycles a bitmap it no longer needs.
        if (loadSkinTask != null
                && loadSkinTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            loadSkinTask.cancel(false);
        }

        View phonePadView = customDialpadView.findViewById(R.id.phonepad);
        if (phonePadView != null)
        {
            // The pad view lets go of the drawable before its bitmap is recycled below, so nothing
            // can draw a recycled bitmap.
            phonePadView.setBackgroundDrawable(null);
        }
        
        if (customDialpadBackground != null && customDialpadBackground instanceof BitmapDrawable)
        {
            Bitmap b = ((BitmapDrawable)customDialpadBackground).getBitmap();
            if (b != null && !b.isRecycled())
                b.recycle();
        }
        customDialpadBackground = null;

        // The scroller posts to the app-wide main handler, which outlives this activity, so its
        // pending steps must be removed explicitly.
        AppContext2.getInstance().getMainHandler().removeCallbacks(tabScroller);
        SkinManager.getInstance().removeSkinChangedListener(this);
        SkinManager.getInstance().removeSkinListListener(this);
        // Queued messages and runnables are removed before the field is set to null; WebView
        // callbacks that still arrive find it null and return.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (shareWebView != null)
        {
            shareWebView.destroy();
            shareWebView = null;
        }
        if (webView != null)
        {
            webView.destroy();
            webView = null;
        }
        
        skinList.setAdapter(null);
        skinList = null;
        
        skinInfoHandler = null;
        
        super.onDestroy();
    }

    private void initWebSkinView()
    {
        needsWebReload = true;
        // Views inside the web container are looked up only once, here, and then reused by
        // showWebSkinTab and onLoadTimeout.
        progressView = (ProgressBar)webSkinContainer.findViewById(R.id.progress);

        webView = webSkinContainer.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);

        // Page JavaScript reaches skinInfoHandler under the name skinListInfo, which is why
        // JavaScript is turned on just above.
        webView.addJavascriptInterface(skinInfoHandler, "skinListInfo");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebViewClient(new WebViewClient()
        {

            public void onPageFinished(WebView view, String url)
            {
                if (handler == null)
                    return;
                // The page finished, so the pending timeout is dropped and progress is hidden 500
                // ms later.
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(1, 500);
                errorView.setVisibility(View.GONE);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                if (handler == null)
                    return;
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(1, 500);
                // Below Honeycomb the WebView itself is also hidden on error, leaving only the
                // error view.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    webView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Offline, returning true swallows the navigation so the WebView stays on its
                // current page; online, default handling applies.
                if (NetworkUtil.isNetworkAvailable())
                {
                    return super.shouldOverrideUrlLoading(view, url);
                } else
                {
                    return true;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient()
        {
            public void onProgressChanged(WebView view, int progress)
            {
                // Reaching 100 hides progress at once; a later delayed message 1 from
                // onPageFinished only hides it again.
                if (progress == 100 && handler != null)
                    handler.sendEmptyMessage(1);

                super.onProgressChanged(view, progress);
            }

        });

        errorView = findViewById(R.id.skin_web_error);
        errorView.findViewById(R.id.retry).setOnClickListener(clickListener);
    }
    
	/**
	 * Makes the web container the only visible tab and marks its subtitle selected, initializing
	 * the WebView on first use. A page is loaded only when needsWebReload is set.
	 */
	final void showWebSkinTab()
	{
		StatsLogger.record("path_online_skin", "skin_web_tab", 1);
		
		currentTab = TAB_WEB_SKIN;
		tabScroller.scrollToTab(currentTab);
		
		webSkinContainer.setVisibility(View.VISIBLE);
		skinList.setVisibility(View.GONE);
		customDialpadView.setVisibility(View.GONE);
		
		findViewById(R.id.subtitle_web_skin).setSelected(true);
		findViewById(R.id.subtitle_custom_dialpad).setSelected(false);
		findViewById(R.id.subtitle_local_skin).setSelected(false);
        
        if (!webSkinInflated)
        {
            initWebSkinView();
            webSkinInflated = true;
        }
        if(needsWebReload)
        {
            needsWebReload = false;
            errorView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            //没网络
            if (!NetworkUtil.isNetworkAvailable())
            {
                progressView.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        progressView.setVisibility(View.INVISIBLE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                }, 2000);
            } else
            {
                webView.setVisibility(View.VISIBLE);
                skinInfoHandler.setCurrentIdentifier(currentSkinId);
                String refId = null;
                if (!TextUtils.isEmpty(pendingSkinPackage))
                {
                    // Only the last dot-separated token of the pending package becomes the page
                    // fragment; for example a.b.blue gives refId blue and then a URL ending in
                    // #blue. The pending value is consumed here, so it applies to one load only.
                    String[] tokens = pendingSkinPackage.split("\\.");
                    refId = tokens[tokens.length-1];
                    requestedSkinPackage = pendingSkinPackage;
                    pendingSkinPackage = null;
                }
                // While a skin is downloading, the page is not reloaded; the page's doclick
                // function is called with the handler's current package name instead.
                if (!skinInfoHandler.hasDownloadingItem())
                {
                    String url = this.getResources().getString(R.string.skin_web_url_general);
                    PackageManager pack = null;
                    pack = this.getPackageManager();

                    PackageInfo info = null;
                    try
                    {
                        info = pack.getPackageInfo(this.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    
                    // Stays 0 when the app's own package info cannot be read, so the query then
                    // carries version=0.
                    int versionCode = 0;
                    if(info != null)
                        versionCode = info.versionCode;
                    // Adds query parameters for the lowercased manufacturer, the SDK number, the
                    // lowercased default country and the version code, giving for example
                    // ?brand=acme&phoneos=19&lang=cn&version=0 on an SDK 19 device with a CN
                    // locale.
                    url += "?brand=" + Build.MANUFACTURER.toLowerCase(Locale.US)
                            + "&phoneos=" + Build.VERSION.SDK_INT + "&lang="
                            + Locale.getDefault().getCountry().toLowerCase(Locale.US) + "&version=" + versionCode;
                    if (!TextUtils.isEmpty(refId))
                        url = url + "#" + refId;
                    loadWebUrl(url);
                } else
                {
                    webView.loadUrl("javascript:doclick(\"" + skinInfoHandler.mCurrentPackageName + "\")");
                }
            }
        }
    }
	
	private void selectTab(int tabIx)
	{
		// Any index other than the three TAB_ constants falls through to the custom dialpad tab.
		switch( tabIx )
		{
			case TAB_CUSTOM_DIALPAD:
				showCustomDialpadTab();
				break;
			case TAB_LOCAL_SKIN:
				showLocalSkinTab();
				break;
			case TAB_WEB_SKIN:
				showWebSkinTab();
				break;
			default:
				showCustomDialpadTab();
				break;
		}
	}
	
	final void showCustomDialpadTab()
	{
		currentTab = TAB_CUSTOM_DIALPAD;
		tabScroller.scrollToTab(currentTab);
		
		customDialpadView.setVisibility(View.VISIBLE);
		skinList.setVisibility(View.GONE);
		webSkinContainer.setVisibility(View.GONE);
		
		findViewById(R.id.subtitle_custom_dialpad).setSelected(true);
		findViewById(R.id.subtitle_local_skin).setSelected(false);
		findViewById(R.id.subtitle_web_skin).setSelected(false);

		// The preview is built once and cached in its container; removing the container's children
		// (delete action, onSkinChanged) forces a rebuild with the current skin and background on
		// the next visit.
		FrameLayout previewContainer = customDialpadView.findViewById(R.id.preview_container);
		previewView = previewContainer.findViewById(R.id.preview_root);
		if (previewView == null)
		{
		    previewView = createDialpadPreview();
			previewContainer.addView(previewView, DimenUtil.getPixelSize(R.dimen.dialpad_preview_width), DimenUtil.getPixelSize(R.dimen.dialpad_preview_height));
		}
		// Starts the saved-image load without a dialog only while no task has ever been assigned
		// and the preference says a custom image exists; loadSkinTask is never reset to null, so
		// later visits rely on createDialpadPreview reusing customDialpadBackground.
		if(loadSkinTask == null && PrefUtil.getKeyBoolean("user_custom_dialpad_skin", false))
		{
		    loadSkinTask = (LoadSkinTask) new LoadSkinTask(false).execute(new Void[0]);
		    showLoadingDialog = false;
		}
	}
	
	private View createDialpadPreview()
	{
		// Inflated through SkinManager so that the preview uses the current skin's resources; the
		// saved background is applied only while the custom-skin preference is on.
		View preview = SkinManager.getInstance().inflate3(this, R.layout.comp_dialpad_preview);
        LinearLayout calllog = preview.findViewById(R.id.calllog);
        PreviewDialPad pad = preview.findViewById(R.id.phonepad);
        pad.setGestureEnabled(false);
        if(customDialpadBackground != null && PrefUtil.getKeyBoolean("user_custom_dialpad_skin", false))
            pad.setBackgroundDrawable(customDialpadBackground);
        View item0 = createPreviewItem("示例商城", "400-000-0000",
                "12:30", "",
                true, "", false, null, 2, 0, 2);
        View item1 = createPreviewItem("示例汽车", "02100000001",
                "09:25", "昨天",
                false, "", true, null, 2, 0, 0);
        View item2 = createPreviewItem("02100000002", "上海",
                "08:32", "04-04",
                false, "", false, "房产中介", 3, 20, 0);
        // Three sample call-log rows, each added with MATCH_PARENT (-1) width and WRAP_CONTENT
        // (-2) height.
        calllog.addView(item0, -1, -2);
        calllog.addView(item1, -1, -2);
        calllog.addView(item2, -1, -2);
		return preview;
	}
    
    final void showLocalSkinTab()
    {
        StatsLogger.record("path_online_skin", "skin_local_tab", 1);
        currentTab = TAB_LOCAL_SKIN;
        tabScroller.scrollToTab(currentTab);
        skinList.setVisibility(View.VISIBLE);
        customDialpadView.setVisibility(View.GONE);
        webSkinContainer.setVisibility(View.GONE);
        
        findViewById(R.id.subtitle_local_skin).setSelected(true);
        findViewById(R.id.subtitle_custom_dialpad).setSelected(false);
        findViewById(R.id.subtitle_web_skin).setSelected(false);
        
        // The cache is cleared and a new adapter built on every visit, so the list shows the
        // latest compatible and incompatible skins, the current download name and the current skin
        // id.
        SkinManager.getInstance().clearSkinCache();
        SkinListAdapter adapter = new SkinListAdapter(SkinManager.getInstance().getCompatibleSkins(),
                SkinManager.getInstance().getIncompatibleSkins(), skinInfoHandler.getDownloadingItemName(), currentSkinId);
        skinList.setAdapter(adapter);
        adapter.setSkinSelectListener(localSkinListener);

    }

    /**
     * Sends message 0 before the load starts, which arms the timeout in handleProgressMessage.
     */
    private void loadWebUrl(String url)
    {
        if (handler != null)
        {
            // start loading progress
            handler.sendEmptyMessage(0);
        }
        webView.loadUrl(url);
    }
	
	/**
	 * A single listener serves the tabs, back, retry, share and both custom-dialpad actions,
	 * branching on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		
		public void onClick(View v) 
		{
			switch(v.getId())
			{
				case R.id.retry:
					needsWebReload = true;
					showWebSkinTab();
					break;
					
				case R.id.custom_action:
					showCustomPhotoDialog();
					break;
				case R.id.default_action_container:
					// Removing the custom image turns the preference off and flags a dialpad
					// reload, then empties the preview container and drops the drawable, so
					// showCustomDialpadTab builds a preview with no custom background.
					PrefUtil.setKey("user_custom_dialpad_skin", false);
					PrefUtil.setKey("need_reload_dialpad_skin", true);
					((FrameLayout)customDialpadView.findViewById(R.id.preview_container)).removeAllViews();
					customDialpadBackground = null;
					showCustomDialpadTab();

					ToastUtil.show(SkinSelector.this, R.string.dialpad_skin_delete_success, 0);
					break;
				case R.id.subtitle_web_skin:
					selectTab(TAB_WEB_SKIN);
					break;
				case R.id.subtitle_custom_dialpad:
					selectTab(TAB_CUSTOM_DIALPAD);
					break;
				case R.id.subtitle_local_skin:
					selectTab(TAB_LOCAL_SKIN);
					break;
				case R.id.funcbar_back:
					exitPage();
					break;
				case R.id.share:
					showSharePage();
					break;
                default:
                    break;
			}
		}
	};
    
	/**
	 * Decodes the saved dialpad image off the UI thread. showLoading is true after a crop, which
	 * adds a progress dialog and a success toast, and false when the tab simply opens.
	 */
	private class LoadSkinTask extends CustomAsyncTask
	{
		
		private ProgressDialog progressDialog;
		private boolean showLoading;
		
		public LoadSkinTask(boolean find)
		{
			showLoading = find;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if(showLoading)
			{
				progressDialog = new ProgressDialog(SkinSelector.this);
				progressDialog.setMessage(getString(
						R.string.loading_skin));
				progressDialog.show();
			}
		}

		protected Drawable loadDialpadImage(Void... params)
		{
			Drawable dialpadBg = null;
			File skinDir = StorageUtil.getStorageDir(DIALPAD_SKIN_DIR);
			// Cancellation is checked before decoding and again after; a bitmap decoded after
			// cancel is recycled instead of wrapped.
			if(!isCancelled() && skinDir != null && skinDir.exists())
			{
				File skinImageFile = new File(skinDir, DIALPAD_SKIN_IMAGE);
				if(skinImageFile != null && skinImageFile.exists())
				{
					Bitmap b = BitmapUtil.decodeFileScaled(skinImageFile.getAbsolutePath());
					if(b != null)
					{
						if(isCancelled())
						{
							b.recycle();
						}
						else
						{
							dialpadBg = new BitmapDrawable(getResources(), b);
							// Alpha 125 out of 255 draws the image at about half opacity, so the
							// keys stay readable over it.
							dialpadBg.setAlpha(125);
						}
					}
				}
			}
			return dialpadBg;
		}
		
		/**
		 * Runs on the UI thread with the decoded drawable. When it is null, because the file or
		 * folder is missing or the load was cancelled, only the dialog is dismissed and the
		 * preferences stay as they were.
		 */
		protected void onDialpadImageLoaded(Drawable dialpadBg)
		{
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
				
			if(dialpadBg != null)
			{
				customDialpadBackground = dialpadBg;
				View phonePadView = customDialpadView.findViewById(R.id.phonepad);
				if(phonePadView != null)
					phonePadView.setBackgroundDrawable(dialpadBg);
				if(showLoading)
					ToastUtil.show(SkinSelector.this, R.string.dialpad_skin_set_success, 0);
				// Both flags are set only after a successful decode, which marks the custom skin
				// as present and asks for the dialpad to reload it.
				PrefUtil.setKey("user_custom_dialpad_skin", true);
				PrefUtil.setKey("need_reload_dialpad_skin", true);
			}
		}
		
		@Override
		protected Object doInBackground(Object... params)
		{
			// The framework passes an Object array, which is cast to the Void array
			// loadDialpadImage takes.
			return loadDialpadImage((Void[])params);
		}
		
		@Override
		protected void onPostExecute(Object dialpadBg)
		{
			onDialpadImageLoaded((Drawable)dialpadBg);
		}
		
		@Override
		protected void onCancelled()
		{
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}

	/**
	 * Reuses the head-picture dialog layout with its clear option hidden. Taking a photo stores a
	 * temp path in tempPhotoPath and starts request 2; picking from albums starts request 1. Both
	 * results end up in onActivityResult.
	 */
	final void showCustomPhotoDialog()
	{
		ConfirmDialog dlg = new ConfirmDialog(this, 0);
		dlg.setContentView(SkinManager.getInstance().inflate3(this, R.layout.dlg_headpic_action));
		dlg.setTitle(R.string.dialpad_skin_custom_dialog_title);
		View takePhoto = dlg.getContainer().findViewById(R.id.take_photo);
		View fromAlbums = dlg.getContainer().findViewById(R.id.pick_albums);
		fromAlbums.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.dlg_listitem_background));
		fromAlbums.setPadding(DimenUtil.getPixelSize(R.dimen.dlg_container_text_padding), 0, 0, 0);
		dlg.getContainer().findViewById(R.id.clear_photo).setVisibility(View.GONE);
		
		View.OnClickListener listener = new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				switch( v.getId() )
				{
					case R.id.take_photo:
						tempPhotoPath = PhotoFileUtils.getTempPhotoPath("picked_photo");
						IntentFactory.startActivityForResultSafely(SkinSelector.this, IntentFactory.createImageCaptureIntent(Uri.fromFile(new File(tempPhotoPath))), 2, 0);
						break;
					case R.id.pick_albums:
						startActivityForResult(IntentFactory.createImagePickerIntent(), 1);
						break;
                    default:
                        break;
				}
			}
		};

		takePhoto.setOnClickListener(listener);
		fromAlbums.setOnClickListener(listener);
		dlg.show();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request codes are 1 for the gallery, 2 for the camera and 3 for the crop; any result
        // other than RESULT_OK is ignored.
        if (resultCode == RESULT_OK)
		{
			switch( requestCode )
			{
				case 1:
					String path = PhotoFileUtils.getPathFromUri(data.getData());
					if (!TextUtils.isEmpty(path))
                    {
                        // Works out the dialpad height before the pad exists: deviceHeight is the
                        // display height minus the function bar and tab bar; the base is 53
                        // percent on screens at least 1920 tall, else 62, minus 7 per height step.
                        // Example: step 1, deviceHeight 1000, short screen gives (62-7)*1000/100 =
                        // 550, or 440 in single-hand mode.
                        int hegithNum = Integer.valueOf(phonepadHeight);
                        //提前于phonepad的初始化时间获取dialpad的高度
                        int deviceHeight = getResources().getDisplayMetrics().heightPixels - getResources().getDimensionPixelSize(R.dimen.funcbar_height) - getResources().getDimensionPixelSize(R.dimen.tabbar_height);
                        int itemLengthPercent = ConfigHolder.getInstance().screenHeight >= 1920 ? 53 : 62;
                        int layoutHeight = (itemLengthPercent - hegithNum * 7) * deviceHeight / 100;
                        // 单手模式下缩小高度
                        if (singleHandOn)
                            layoutHeight = (int)(layoutHeight * 0.8);
                        int width = getResources().getDisplayMetrics().widthPixels;
                        
                        File cropFilePath = StorageUtil.getStorageDir(DIALPAD_SKIN_DIR);
                        Uri cropFileUri = Uri.fromFile(new File(cropFilePath, DIALPAD_SKIN_IMAGE));
                        // The picked content is first copied to a temp file, and the crop runs
                        // from that file into the skin image path; when the copy fails, no crop
                        // starts.
                        path = PhotoFileUtils.getTempPhotoPath("picked_photo");
                        if (PhotoFileUtils.copyUri(this, data.getData(), Uri.fromFile(new File(path))))
                        {
                            IntentFactory.startActivityForResultSafely(this, IntentFactory.createCropIntent(
                                    Uri.fromFile(new File(path)), width, layoutHeight, width, layoutHeight,
                                    cropFileUri), 3, 0);
                        }
                    }
					break;
				case 2:
					File file = StorageUtil.getStorageDir(DIALPAD_SKIN_DIR);
					if( file != null && file.exists() && !TextUtils.isEmpty(tempPhotoPath) )
					{
						String filePath = PhotoFileUtils.getCameraFilePath(tempPhotoPath);
						if( !TextUtils.isEmpty(filePath) )
						{
							// Registers the camera photo with the media store so it also shows in
							// the gallery.
							MediaScannerConnection.scanFile(
									AppContext2.getContext(),
									new String[]{filePath},
									new String[]
									{ null }, null);
                            // Uses the shorter display side as width and the longer as height, so
                            // the crop box stays portrait whatever the current orientation; for
                            // example 1920x1080 gives width 1080 and height 1920.
                            int width = getResources().getDisplayMetrics().widthPixels < getResources().getDisplayMetrics().heightPixels ? getResources().getDisplayMetrics().widthPixels : getResources().getDisplayMetrics().heightPixels;
                            int height = width == getResources().getDisplayMetrics().widthPixels ? getResources().getDisplayMetrics().heightPixels : getResources().getDisplayMetrics().widthPixels;
                            int hegithNum = Integer.valueOf(phonepadHeight);
                            int deviceHeight = height - getResources().getDimensionPixelSize(R.dimen.funcbar_height) - getResources().getDimensionPixelSize(R.dimen.tabbar_height);
                            int itemLengthPercent = ConfigHolder.getInstance().screenHeight >= 1920 ? 53 : 62;
                            int layoutHeight = (itemLengthPercent - hegithNum * 7) * deviceHeight / 100;
                            // 单手模式下缩小高度
                            if (singleHandOn)
                                layoutHeight = (int)(layoutHeight * 0.8);
                            Uri cropFileUri = Uri.fromFile(new File(file, DIALPAD_SKIN_IMAGE));
                            IntentFactory.startActivityForResultSafely(this, IntentFactory.createCropIntent(
                                    Uri.fromFile(new File(filePath)), width, layoutHeight, width, layoutHeight,
                                    cropFileUri), 3, 0);
						}
					}
					break;
				case 3:
					// A finished crop replaces any running load with one that shows the dialog, so
					// the fresh image is decoded and applied.
					if (loadSkinTask != null && loadSkinTask.getStatus() != AsyncTask.Status.FINISHED)
	                {
	                    loadSkinTask.cancel(false);
	                }
	                loadSkinTask = (LoadSkinTask)new LoadSkinTask(true).execute(new Void[0]);
	                showLoadingDialog = true;
					break;
                default:
                    break;
			}
		}
	}

    @Override
    public void onSkinListChanged()
    {
        // Forces the web page to reload on its next show; the color refresh is queued on the
        // activity's handler.
        needsWebReload = true;
        handler.post(new Runnable()
        {
            public void run()
            {
                DialerItemTextViewNew.refreshColors();
            }
        });
    }
    
    @Override
    public void onSkinChanged(String skinPackageName)
    {
        // The cached preview is dropped and the share button redrawn so both pick up the new skin.
        // Other tabs are rebuilt at once; the web tab reloads only when skinInfoHandler reports
        // the install did not come from the web page.
        this.currentSkinId = skinPackageName;
        FrameLayout previewContainer = customDialpadView.findViewById(R.id.preview_container);
        previewContainer.removeAllViews();
        updateShareButton();
        needsWebReload = true;
        if(currentTab == TAB_WEB_SKIN)
        {
            if(!skinInfoHandler.isInstallInWeb())
                selectTab(TAB_WEB_SKIN);
        }
        else
        {
            selectTab(currentTab);
        }
        skinChanged = true;
    }
    
    final void onLoadTimeout()
    {

        // Returns quietly until initWebSkinView has run. Posting to the WebView puts the view
        // changes on the UI thread, whichever thread calls this.
        if (webView == null || errorView == null)
            return;
        webView.post(new Runnable()
        {
            public void run()
            {
                progressView.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    /**
     * Runs before any view exists. It applies the panda-skin flag, clears the color resolver once
     * when the one-shot path-change flag is set (consuming it), falls back to a fixed default skin
     * id, reads single-hand and pad-height settings, applies the current skin and returns the
     * requested start tab.
     */
    private int readIntentAndPrefs()
    {
        this.pandaSkinEnabled = PrefUtil.getKeyBoolean("skin_panda_enable", true);
        SkinManager.getInstance().setPandaEnabled(pandaSkinEnabled);
        DebugLog.logDebug("91", "skin plugin get pandaskin enable: " + pandaSkinEnabled);
        
        if (pandaSkinEnabled)
        {
            boolean pathChangeSkin = PrefUtil.getKeyBoolean("skin_panda_path_change_skin", false);
            if (pathChangeSkin)
            {
                PrefUtil.setKey("skin_panda_path_change_skin", false);
            
                if (SkinColorResolver.isInitialized())
                {
                    DebugLog.logDebug("91", "skin plugin get ResourcePng init true");
                    SkinColorResolver.getInstance().clear();
                    SkinColorResolver.release();
                }
            }
        }
        
        if (TextUtils.isEmpty(currentSkinId))
        {
            this.currentSkinId = PrefUtil.getKeyString("skin", "com.daltedex.smartdialer");
        }
        
        this.initialSkin = this.currentSkinId;
        singleHandOn = PrefUtil.getKeyBoolean("singlehand_on", false);
        phonepadHeight = PrefUtil.getKeyString("phonepad_height", "1");
        
        if (!TextUtils.isEmpty(currentSkinId))
        {
            SkinManager.getInstance().setSkin(currentSkinId, false);
        }

        if ("from_fuwuhao".equalsIgnoreCase(getIntent().getStringExtra(SOURCE_FROM)))
        {
            fromFuwuhao = true;
        }
        return getIntent().getIntExtra(START_TAB, TAB_WEB_SKIN);
    }

    private void requestWebSkin(String packageName)
    {
        pendingSkinPackage = packageName;
        needsWebReload = true;
        showWebSkinTab();
    }

    private SkinListAdapter.SkinSelectListener localSkinListener = new SkinListAdapter.SkinSelectListener()
    {
        @Override
        public void onSkinSelected(String skinPackage)
        {
            // A null package from the adapter is ignored.
            if (skinPackage != null)
                SkinManager.getInstance().setSkin(skinPackage, true);
        }
    };

    /**
     * Builds one sample row from the skin-inflated item layout; callLogType sets both the icon
     * drawable's level and the call state, and type is passed as the call-log count.
     */
    private View createPreviewItem(String name, String phoneNumber,
            String time, String date,
            boolean isCanvasser, String simInfo, boolean needCharge, String label,
            int callLogType, int duration, int type) 
    {
        View view = SkinManager.getInstance().inflate3(SkinSelector.this, R.layout.dialpad_preview_listitem);
        DialerItemTextViewPreview contactInfo = view.findViewById(R.id.info);
        ImageView incomingOutgoing = view.findViewById(R.id.call_log_type_icon);
        incomingOutgoing.getDrawable().setLevel(callLogType);
        contactInfo.setContent(name, phoneNumber, time, date, -1, new DialerItemTextViewPreview.TextLayoutInfo(null, -1, (byte) 0, 0));
        contactInfo.setCallState(callLogType, duration, false);
        contactInfo.setCalllogCount(type);
        
        return view;
    }

    /**
     * show share page
     * 
     */
    final void showSharePage()
    {
    	// Created on first use, added to the root below the function bar, loaded once and then
    	// kept; later calls only show it again. Share mode makes back hide it.
    	if (shareWebView == null)
    	{
    		shareWebView = new DialerBaseWebView(this);
    		shareWebView.getSettings().setJavaScriptEnabled(true);
    		shareWebView.setWebViewClient(new WebViewClient()
    		{

    			public boolean shouldOverrideUrlLoading(WebView view, String url)
    			{
    				// pages of other sites open in the browser, away from the share page's bridge
    				if (url.matches("http://(.*)randomuuid/(.*)") || "dialer.cdn.service.example".equals(Uri.parse(url).getHost()))
    					shareWebView.loadUrl(url);
    				else
    					IntentFactory.startActivitySafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0);
    				// Always returns true, so the WebView never navigates on its own; matching
    				// URLs are loaded into it explicitly.
    				return true;
    			}

    			public void onPageFinished(WebView view, String url)
    			{
    				// Once a page matching this pattern finishes, the overlay closes and the
    				// screen goes back to local-skin mode.
    				if(url != null && url.matches("http://(.*)randomuuid/(.*)"))
    				{
    					shareWebView.setVisibility(View.GONE);
    					pageMode = PageMode.PAGE_MODE_LOCAL_SKIN;
    				}
    			}
    		});

            // Page JavaScript calls ShareHandler through the name weiboHandler.
            shareWebView.addJavascriptInterface(new ShareHandler(), "weiboHandler");
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    		params.addRule(RelativeLayout.BELOW, R.id.funcbar_secondary);
    		rootView.addView(shareWebView, params);
    		
    		// The app's channel code goes into the query string of the share page URL.
    		String url = "http://dialer.cdn.service.example/android/default/market/activity/changeskin/changeskin.html" + "?channel=" + ChannelUtil.getChannelCode(this);
    		
			shareWebView.loadUrl(url);
    	}
		shareWebView.setVisibility(View.VISIBLE);
        pageMode = PageMode.PAGE_MODE_SHARE_PAGE;
    }
    
    /**
     * js interface
     *
     */
    class ShareHandler
    {
    	private ShareHandler()
    	{
    	}

    	/**
    	 * Called from page JavaScript off the UI thread, so the reload and the share intent are
    	 * posted to the handler. With no storage folder it shows the storage warning; with no
    	 * custom skin set it warns and reloads the page; otherwise it shares the saved image.
    	 */
    	@SuppressWarnings("unused")
    	public void shareToWeibo(String platform)
    	{
    		File skinDir = StorageUtil.getStorageDir(DIALPAD_SKIN_DIR);
			if(skinDir != null && skinDir.exists()) {
				if(!PrefUtil.getKeyBoolean("user_custom_dialpad_skin", false))
		    	{
					ToastUtil.show(SkinSelector.this, R.string.share_dialpad_skin_warning, 0);
					handler.post(new Runnable()
					{
						public void run()
						{
			    			shareWebView.reload();
						}
					});
		    	}
		    	else
		    	{
		    		handler.post(new Runnable()
		            {
		                public void run()
		                {
		        			String imagePath = StorageUtil.getStorageDir(DIALPAD_SKIN_DIR).getAbsolutePath() + "/" + DIALPAD_SKIN_IMAGE;
		        			
		        			// createShareIntent takes the file relative to the external storage root.
		        			String sharedFile = android.os.Environment.getExternalStorageDirectory().toURI().relativize(new File(imagePath).toURI()).getPath();
		        			// For example, with a storage root of /sdcard/ and an image at
		        			// /sdcard/x/dialpadSkin/dialpad_image, sharedFile is
		        			// x/dialpadSkin/dialpad_image; when the image lies outside the root,
		        			// relativize returns its URI unchanged and the absolute path is
		        			// passed.
		        			Intent intent = IntentFactory.createShareIntent(SkinSelector.this, null, null, sharedFile);
		        			try
		        			{
		        				startActivity(intent);
		        			} catch (ActivityNotFoundException e)
		                    {
							    ToastUtil.show(getApplicationContext(), R.string.activity_not_found, 0);
		                    }
		                }
		            });
		    	}
			}
			else
				ToastUtil.show(SkinSelector.this, R.string.sdcard_not_ready_message, 0);
    	}
    }

    /**
     * Set only in showCustomDialpadTab and after a crop; onDestroy cancels it if it has not
     * finished.
     */
    private LoadSkinTask loadSkinTask;
    
    /**
     * Animates the horizontal tab strip on the app's main handler in eight steps 4 ms apart, one
     * third of the screen width per tab. Example: width 1080, tab 1 to 3 gives -(360*2)/8 = -90 px
     * per step; width 1000, tab 1 to 2 gives -41.67, cast to -41, for -328 px in total.
     */
    private class SkinTabScroller implements Runnable
    {
    	private float scrollStep;
		private int totalSteps = 8;
		private int stepIndex = 0;
		
		private int currentTabIndex = TAB_WEB_SKIN;

    	public SkinTabScroller()
    	{
    	}
    	
    	public void scrollToTab(int tabIx)
    	{
    		// Starts equal to TAB_WEB_SKIN, so opening on the web tab does not scroll, and
    		// choosing the current tab again does nothing.
    		if (currentTabIndex == tabIx)
    		{
    			return;
    		}
    		// A running animation is cut short and the new one moves only by relative steps from
    		// wherever the strip stopped.
    		AppContext2.getInstance().getMainHandler().removeCallbacks(this);
    		int widthPixels = SkinSelector.this.getResources().getDisplayMetrics().widthPixels;
    		scrollStep = -(widthPixels / 3.0f * (tabIx - currentTabIndex)) / totalSteps;
    		stepIndex = 0;
    		currentTabIndex = tabIx;
    		AppContext2.getInstance().getMainHandler().post(this);
    	}
		
		@Override
		public void run()
		{
			if( stepIndex < totalSteps )
			{
				scrollView.scrollBy((int)scrollStep, 0);
				stepIndex++;
				AppContext2.getInstance().getMainHandler().postDelayed(this, 4);
			}
		}
    }

	/**
	 * Looks for the skin whose name equals the literal, ignoring case, among the compatible skins;
	 * the counter is incremented before the test, so the first item is position 1. When found, it
	 * selects that row and then clicks list child 1, or scrolls smoothly to the position over 20
	 * ms, offset by the summed header heights.
	 */
	private void scrollToClassicSkin(Activity activity)
	{
		 int position = -1;
		 int i = 0;
		 // Each item is cast to SkinPackage, so any other SkinItem type in the list would throw
		 // ClassCastException.
		 for (SkinItem item : SkinManager.getInstance().getCompatibleSkins())
		 {
			 i ++;
			 if ("经典酷黑".equalsIgnoreCase(((SkinPackage)item).skinName))
			 {
				 position = i;
				 break;
			 }
		 }

		 if (position != -1)
		 {
			int paddingTop = 0;
			paddingTop += AppContext2.getContext().getResources().getDimensionPixelSize(R.dimen.funcbar_height);
			paddingTop += AppContext2.getContext().getResources().getDimensionPixelSize(R.dimen.skin_switch_tab_height);
			paddingTop += AppContext2.getContext().getResources().getDimensionPixelOffset(R.dimen.skin_shadow_height);
			 skinList.setSelection(position);
			 final int viewPosition = position;
			 final int totalPadding = paddingTop;
			 if (skinList != null){
				 skinList.post(new Runnable(){
					 @Override
					 public void run() {
						 View listItemContainer = skinList.getChildAt(1);
						 if (listItemContainer != null){
                             listItemContainer.performClick();
						 }else {
							 skinList.smoothScrollToPositionFromTop(viewPosition, totalPadding, 20);
						 }
					 }
				 });
			 }
		 }
	}
    
}
