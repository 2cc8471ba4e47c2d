/*
 * Shows FAQ web pages in a WebView and changes the buttons around it to match the page on screen.
 * openFaqPage picks a display title, installs a fresh FaqWebViewClient and loads the address. That
 * client records the URL and load state in currentUrl and webStatus, and when a page finishes it
 * calls refreshUi. refreshUi works out pageMode from the URL and sets the error widget, feedback
 * button, chat button and new-feedback icon. Click, reload, settings, dismiss and download
 * handling sit in separate listener classes that receive this activity, and back presses walk the
 * WebView history before the activity finishes.
 */
package com.daltedex.smartdialer.feedback;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.inappmessage.PresentationJSHandler;
import com.daltedex.smartdialer.tools.DialerBaseWebView;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.WebErrorWidget;
import com.daltedex.common.R;
import com.hmt.analytics.HMTWebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class FAQActivity extends TPBaseActivity {

    /**
     * Parallel to titleResIds: the key at index i maps to the string resource at the same index,
     * so both arrays must keep the same order and length.
     */
    private static String[] titleKeys = new String[] { "voip", "call", "block", "systemDialer", "yellowPage", "others" };
    private static int[] titleResIds = new int[] { R.string.feedback_faq_title_voip, R.string.feedback_faq_title_call,
            R.string.feedback_faq_title_block, R.string.feedback_faq_title_systemDialer, R.string.feedback_faq_title_yellow_page,
            R.string.feedback_faq_title_others };

    private static final String TAG = "FAQActivity";
    private static final String[] tags = {"f", "g", "h", "i"};
    /**
     * Title for the function bar, set by openFaqPage or handleBack; it reaches the screen only
     * when refreshUi runs past its load-state switch.
     */
    private String title;

    private TextView funcBarTitle;
    private TextView funcBarIcon;
    private LinearLayout feedbackBtnArea;
    private TextView feedbackBtn;
    private LinearLayout toChattingBtn;

    DialerBaseWebView webView;
    View errorWidget;
    private ProgressDialog loadingDialog = null;
    private String currentUrl = "";
    /**
     * Reset to false by the page-finished, error and SSL-error callbacks below.
     */
    boolean reloading = false;

    /**
     * Decides which buttons refreshUi shows: 0 is the FAQ home, 1 a category page, 2 the category
     * list or any other page, 3 an answer page with a form flag, and 4 any other answer page.
     */
    private int pageMode;
    /**
     * Static flag that is false while a loading dialog is showing, and true once a load ends or
     * fails or the dialog could not be shown.
     */
    static boolean sLoadingDone = true;

    // 0: page loaded, 1: load failed, 2: loading
    private int webStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.logDebug(TAG, "onCreate");
        StatsLogger.record("path_feedback_steps", "enter_feedback", 1);
        super.onCreate(savedInstanceState);
        setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_faq));

        initView();

        // If either extra is missing, both are replaced and the FAQ home opens in mode 0, so a
        // caller must pass title and url together to open a specific page.
        String title_ = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(title_) || TextUtils.isEmpty(url)) {
            title_ = getResources().getString(R.string.feedback_faq_title);
            url = getResources().getString(R.string.faq_link);
            pageMode = 0;
        }

        openFaqPage(title_, url);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reapplies the layout on return, which also rereads the pref_feedback_new_flag preference
        // for the function-bar icon.
        refreshUi();
    }

    private void initView() {
        DebugLog.logDebug(TAG, "initView");
        webView = (DialerBaseWebView) findViewById(R.id.webview_container);
        // JavaScript must be on for the page to call the DialerJavaScriptHandler bridge registered
        // below.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.addJavascriptInterface(new PresentationJSHandler(this, webView, false), "DialerJavaScriptHandler");

        FuncBarSecondaryView funcBarSecondaryView = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        funcBarTitle = (TextView) funcBarSecondaryView.findViewById(R.id.funcbar_title);
        funcBarSecondaryView.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);
        funcBarSecondaryView.setIcon(IconFonts.funcBarTypeface, "8", SkinManager.getInstance().getColor(R.color.light_blue_600));
        funcBarIcon = (TextView) funcBarSecondaryView.findViewById(R.id.funcbar_icon);
        funcBarIcon.setOnClickListener(clickListener);
        funcBarIcon.setVisibility(View.GONE);
        setSoftwareLayer(funcBarIcon);

        feedbackBtnArea = (LinearLayout) findViewById(R.id.feedback_btn_area);
        feedbackBtnArea.setVisibility(View.GONE);
        feedbackBtn = (TextView) findViewById(R.id.feedback_btn);
        feedbackBtn.setOnClickListener(clickListener);

        // Stays hidden until refreshUi sees a failed load; it is added on top of the web frame in
        // code rather than declared in the layout.
        errorWidget = new WebErrorWidget(this, new FaqReloadListener(this), new FaqSettingsListener(this), false);
        errorWidget.setVisibility(View.GONE);
        ((ViewGroup)findViewById(R.id.web_frame)).addView(errorWidget);

        toChattingBtn = (LinearLayout) findViewById(R.id.to_chatting_btn);
        toChattingBtn.setOnClickListener(clickListener);
        // The hint resource is parsed as HTML so its markup is shown as styled text.
        Spanned text = Html.fromHtml(getResources().getString(R.string.feedback_not_solved));
        final TextView toChattingText = (TextView) findViewById(R.id.to_chatting_hint);
        toChattingText.setText(text);
    }

    private void refreshUi() {
        // webStatus decides visibility first. While loading (2), both the page and the error
        // widget are hidden and the method returns before touching the title or buttons. The
        // initial -1 matches no case, so only the title and buttons are updated.
        switch (webStatus) {
            case 0:
                webView.setVisibility(View.VISIBLE);
                errorWidget.setVisibility(View.GONE);
                if (currentUrl != null) {
                    // Order matters: the FAQ home link is tested first, and a URL matching none of
                    // the patterns falls back to mode 2. Example: a URL containing faq-answers-all
                    // and formQuality=true gives mode 3, and the same URL without either form flag
                    // gives 4.
                    if (currentUrl.contains(getResources().getString(R.string.faq_link))) {
                        pageMode = 0;
                    } else if (currentUrl.contains("faq-category")) {
                        pageMode = 1;
                    } else if (currentUrl.contains("faq-categories-all")) {
                        pageMode = 2;
                    } else if (currentUrl.contains("faq-answers-all")) {
                        if (currentUrl.contains("formNumber=true") || currentUrl.contains("formQuality=true")) {
                            pageMode = 3;
                        } else {
                            pageMode = 4;
                        }
                    } else {
                        pageMode = 2;
                    }
                }
                break;
            case 1:
                webView.setVisibility(View.GONE);
                errorWidget.setVisibility(View.VISIBLE);
                break;
            case 2:
                webView.setVisibility(View.GONE);
                errorWidget.setVisibility(View.GONE);
                return;
        }

        if (funcBarTitle != null) {
            funcBarTitle.setText(title);
        }

        DebugLog.logDebug(TAG, "refreshUi, mwebStatus: " + webStatus + ", mPageMode: " + pageMode);
        // Mode 0 leaves toChattingBtn as the previous mode set it.
        switch (pageMode) {
            case 0:
                feedbackBtnArea.setVisibility(View.VISIBLE);
                feedbackBtnArea.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fav_bottom_in));
                feedbackBtn.setText(getResources().getString(R.string.custom_feed_entrance));
                break;
            case 1:
            case 2:
                feedbackBtnArea.setVisibility(View.GONE);
                toChattingBtn.setVisibility(View.GONE);
                break;
            case 3:
                feedbackBtnArea.setVisibility(View.VISIBLE);
                toChattingBtn.setVisibility(View.GONE);
                feedbackBtn.setText(getResources().getString(R.string.feedback_to_submit));
                break;
            case 4:
                toChattingBtn.setVisibility(View.VISIBLE);
                feedbackBtnArea.setVisibility(View.GONE);
                break;
        }

        // The animated new-feedback icon shows only while this preference is true; it counts as
        // false when unset.
        boolean feedbackNewFlag = PrefUtil.getKeyBoolean("pref_feedback_new_flag", false);
        if (feedbackNewFlag) {
            funcBarIcon.setVisibility(View.VISIBLE);
            funcBarIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.feedback_new_tips_in));
        } else {
            funcBarIcon.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    private void setSoftwareLayer(View view) {
        // setLayerType exists only from Honeycomb on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.logDebug(TAG, "onStop()");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    final void handleBack() {
        // Steps back through the WebView history first. When that reaches the first entry,
        // currentUrl and title are reset to the FAQ home values and refreshUi switches to mode 0
        // buttons at once, before any page callback arrives.
        if (webView.canGoBack()) {
            webView.goBack();

            if (!webView.canGoBack()) {
                currentUrl = getResources().getString(R.string.faq_link);
                title = getResources().getString(R.string.feedback_faq_title);
                refreshUi();
            }
        } else {
            exitPage();
        }
    }

    private void exitPage() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.logDebug(TAG, "onPause()");
    }

    @Override
    protected void onDestroy() {
        // Closes a still-showing loading dialog so it does not outlive the activity window.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        loadingDialog = null;
        super.onDestroy();
    }

    /**
     * Back, icon, feedback and chat clicks all go through this one listener, which receives the
     * activity.
     */
    private View.OnClickListener clickListener = new FaqClickListener(this);

    /**
     * Acts only in modes 0 and 3. From the home page it opens the category list. From an answer
     * with a form flag it starts FeedbackReport with the current URL and clears the WebView
     * history, so the next back press finishes this activity instead of stepping back.
     */
    final void handleFeedbackEntry() {
        switch (pageMode) {
            case 0:
                StatsLogger.record("path_feedback_steps", "feedback_type", "need_question");
                openFaqPage(getResources().getString(R.string.feedback_faq_title), getResources().getString(R.string.faq_categories_link));
                feedbackBtnArea.setVisibility(View.GONE);
                break;
            case 3:
                StatsLogger.record("path_feedback_steps", "feedback_type", "need_submit");
                Intent intent = new Intent(FAQActivity.this, FeedbackReport.class);
                intent.putExtra("extra_url_from", currentUrl);
                startActivity(intent);
                webView.clearHistory();
                break;
        }
    }

    /**
     * Handles navigation and load state for the WebView, and openFaqPage installs a new instance
     * for every page it opens. It reads and writes the activity's loadingDialog, currentUrl,
     * webStatus and reloading fields.
     */
    class FaqWebViewClient extends HMTWebViewClient {
        final FAQActivity activity = FAQActivity.this;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
            // An empty URL is left for the WebView to handle itself.
            if (TextUtils.isEmpty(urlStr)) {
                return false;
            }

            // Every non-empty URL returns true, so the WebView never loads it directly: it goes to
            // another app, to a mail app, or back through openFaqPage.
            boolean bRet = true;
            String url = urlStr.trim();
            // URLs ending in for_browser go to an external viewer even if they are FAQ addresses;
            // a missing handler is ignored.
            if (url.endsWith("for_browser")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                }
            } else if (url.startsWith("mailto")) {
                sendMail(url);
            } else if (!isFaqAddress(urlStr)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (android.content.ActivityNotFoundException e) {
                }
            } else {
                // Everything after the first '=' becomes the title key. With no '=', indexOf gives
                // -1, begin is 0 and the whole URL is used, which matches no key and gives the
                // default title. Example: a URL ending in ?type=voip gives voip and the VoIP
                // title.
                int begin = urlStr.indexOf("=") + 1;
                url = urlStr.substring(begin);
                try {
                    openFaqPage(url, urlStr);
                } catch (NullPointerException e) {
                    // A failed open marks loading as done so the flag does not stay false.
                    sLoadingDone = true;
                    DebugLog.logError(FAQActivity.class, "url not found");
                } catch (ActivityNotFoundException e) {
                    sLoadingDone = true;
                    DebugLog.logError(FAQActivity.class, "browser not found");
                }
            }
            return bRet;
        }

        /**
         * Shared by every dialog this client creates; it is detached from a dialog before that
         * dialog is replaced.
         */
        private DialogInterface.OnDismissListener dismissListener = new FaqDismissListener(this);

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // A dialog from an earlier load is closed without its dismiss listener, so only the
            // new dialog's dismissal reaches the listener.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.setOnDismissListener(null);
                loadingDialog.dismiss();
            }
            loadingDialog = new ProgressDialog(FAQActivity.this);
            loadingDialog.setMessage(FAQActivity.this.getString(R.string.webview_loading));
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnDismissListener(dismissListener);

            try{
                loadingDialog.show();
                // The flag turns false only if the dialog actually appeared; a BadTokenException,
                // such as when the activity window is gone, leaves it true.
                sLoadingDone = false;
            } catch (WindowManager.BadTokenException e) {
                sLoadingDone = true;
                e.printStackTrace();
            }

            currentUrl = url;
            // Marks the state as loading (2). Until a finish callback, any refreshUi call, for
            // example from onRestart, hides both the page and the error widget.
            webStatus = 2;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                sLoadingDone = true;
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (reloading)
                reloading = false;

            // If an error was reported during this load, webStatus is already 1 and is kept, so
            // refreshUi shows the error widget; otherwise the page counts as loaded.
            if (webStatus != 1)
                webStatus = 0;

            DebugLog.logDebug(TAG, "onPageFinished");
            refreshUi();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only records the failure; the switch to the error widget happens when refreshUi next
            // runs.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                sLoadingDone = true;
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (reloading)
                reloading = false;
            webStatus = 1;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                sLoadingDone = true;
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (reloading)
                reloading = false;
            webStatus = 1;
            // Cancelling the handler stops the load rather than going ahead past the certificate
            // error, and the page is treated as failed.
            handler.cancel();
        }
    };

    private DownloadListener downloadListener = new FaqDownloadListener(this);

    /**
     * Opens a mail composer for a mailto URL with a fixed subject; if no app handles
     * ACTION_SENDTO, nothing happens.
     */
    private void sendMail(String url) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(url));
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_mail_title));

        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
        }
    }

    /**
     * True when the address contains the FAQ home link, the category list link or one of three FAQ
     * path fragments; shouldOverrideUrlLoading opens only such addresses inside this WebView.
     */
    private boolean isFaqAddress(String address) {
        return address.contains(getString(R.string.faq_link)) || address.contains(getString(R.string.faq_categories_link))
                || address.contains("faq-category") || address.contains("faq-categories-all") || address.contains("faq-answers-all");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void openFaqPage(String title, String address) {
        DebugLog.logDebug(TAG, "address: " + address);

        this.title = getResources().getString(R.string.feedback_faq_title);
        for (int i = 0; i < titleKeys.length; i++) {
            if (titleKeys[i].equalsIgnoreCase(title)) {
                this.title = getResources().getString(titleResIds[i]);
            }
        }
        final FaqWebViewClient webViewClient = new FaqWebViewClient();

        webView.setWebViewClient(webViewClient);
        try {
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (NullPointerException e) {
            // Ignored.
        }
        webView.setDownloadListener(downloadListener);
        // currentUrl is set before loading, so refreshUi and handleFeedbackEntry see the requested
        // address even before onPageStarted updates it.
        currentUrl = address;
        webView.loadUrl(currentUrl);
    }
}
