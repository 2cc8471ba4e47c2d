/*
 * Shows a web search page through a WebSearchController and forwards intents, results and key
 * events to it. onCreate makes the controller unless getValue already has, and applySkin then
 * inflates the layout and binds the controller to the intent URL. That binding happens only when
 * the saved skin name differs from the one last applied. Results from other activities come back
 * as javascript: URLs passed to openUrl, and getValue gives fragments the same controller.
 */
package com.daltedex.smartdialer.websearch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daltedex.smartdialer.attached.SkinColorResolver;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.tttt.L;
import com.daltedex.common.R;
import com.tencent.smtt.sdk.ValueCallback;

import org.json.JSONObject;

import java.util.List;

public class WebSearchPageActivity extends TSkinActivity implements ValueSupplier {

    /**
     * Created in onCreate or in getValue, whichever runs first, so both use one instance.
     */
    private WebSearchController fragmentHelper;

    /**
     * Last skin applied; applySkin rebuilds the layout only when the stored name differs.
     */
    private String skinName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppContext2.ensureInit(getApplicationContext());

        if (fragmentHelper == null)
            fragmentHelper = new WebSearchController(WebSearchPageActivity.class.getSimpleName());
        // Visibility and the activity are set on the controller before applySkin binds it to the
        // layout.
        fragmentHelper.onPageVisible(false);
        fragmentHelper.setActivity(this);

        PrefUtil.setKey("enter_webpage_from_other_side", true);

        applySkin();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (fragmentHelper != null) {
            DebugLog.logInfo("WebSearchActivity", "onNewIntent url: " + intent.getStringExtra("EXTRA_URL_STRING"));
            // The new URL opens in the existing controller; setIntent makes later getIntent calls
            // see this intent.
            fragmentHelper.openUrl(intent.getStringExtra("EXTRA_URL_STRING"));
        }
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A locked refresh (set in onPause) with no web view sends the user to the startup screen
        // and ends this activity. Otherwise the page's on_resume function is called, and any
        // exception is only printed.
        if(fragmentHelper.getRefreshLocked() && fragmentHelper.getCurrentWebView() == null){
            startActivity(IntentFactory.getStartupIntent(this));
            finish();
        }
        try {
            fragmentHelper.openUrl("javascript:on_resume()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Storage is saved before the refresh lock is set.
        if(fragmentHelper.getStorage() != null){
            fragmentHelper.getStorage().save();
        }
        fragmentHelper.setRefreshLocked(true);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        fragmentHelper.release();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is a QR scan, 2 a page callback with true or false, 3 a file upload and
        // 4 a picked contact.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("result");
                    // JSONObject.quote escapes the result and wraps it in quotes, so it reaches
                    // scan_QR_cb as one string literal.
                    fragmentHelper.openUrl(String.format("javascript:scan_QR_cb(%s)", JSONObject.quote(result)));
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(fragmentHelper.getPageUrl())) {
                    if (resultCode == RESULT_OK) {
                        // The stored page URL is used as a JavaScript function name: "onPay" gives
                        // javascript:onPay(true).
                        fragmentHelper.openUrl("javascript:" + fragmentHelper.getPageUrl() + "(true)");
                    } else {
                        fragmentHelper.openUrl("javascript:" + fragmentHelper.getPageUrl() + "(false)");
                    }
                }
                break;
            case 3:
                if (fragmentHelper.getUploadCallback() != null) {
                    Uri uri = null;
                    if (data != null && resultCode == RESULT_OK) {
                        uri = data.getData();
                    }
                    // Receives null when the pick is cancelled; the callback is then cleared, so
                    // it fires once.
                    fragmentHelper.getUploadCallback().onReceiveValue(uri);
                    fragmentHelper.setUploadCallback((ValueCallback) null);
                }
                break;
            case 4:
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(fragmentHelper.getPageTitle())) {
                    long id = data.getLongExtra("contactid", 0L);
                    String number = data.getStringExtra("number");
                    String contactName = "";

                    ContactItem item = ContactSnapshot.getInstance().getContactById(id);
                    if (item != null) {
                        List<PhoneItem> phoneItems = item.mNumbers;
                        contactName = item.mName;
                        // Without a returned number, the contact's first phone number is used.
                        if (!phoneItems.isEmpty() && TextUtils.isEmpty(number)) {
                            number = phoneItems.get(0).mNumber;
                        }
                    }
                    if (PhoneNumberValidator.isMobileNumber(number)) {
                        // Mobile numbers lose the "+86" prefix: "+8613800000000" becomes
                        // "13800000000".
                        if (number.startsWith("+861")) {
                            number = number.substring(3);
                        }
                    }
                    fragmentHelper.openUrl("javascript:" + fragmentHelper.getPageTitle() + "(" + JSONObject.quote(number) + ", " + JSONObject.quote(contactName) + ")");
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void applySkin() {
        WebSearchController.navigatingBack = false;
        // The default skin is the app's own package name.
        String skinName = PrefUtil.getKeyString("skin", "com.daltedex.smartdialer");
        if (skinName != null) {

            Intent intent = getIntent();

            boolean enablePanda = PrefUtil.getKeyBoolean("skin_panda_enable",
                    true);
            SkinManager.getInstance().setPandaEnabled(enablePanda);
            if (enablePanda) {
                // One-shot flag: when set, the cached skin colour resolver is cleared and
                // destroyed, and the flag is reset.
                if (PrefUtil.getKeyBoolean("skin_panda_path_change_websearch", false)) {
                    PrefUtil.setKey("skin_panda_path_change_websearch", false);
                    if (SkinColorResolver.hasInstance()) {
                        SkinColorResolver.getInstance().clear();
                        SkinColorResolver.destroyInstance();
                    }
                }
            }

            if (!skinName.equals(this.skinName)) {
                this.skinName = skinName;

                SkinManager.getInstance().setSkin(this.skinName, false);
                setContentView(L.getScrWebsearchPage(this));

                LinearLayout layout = (LinearLayout) findViewById(R.id.root);

                // EXTRA_BACK decides fullscreen before the controller is bound.
                fragmentHelper.setFullScreen(intent.getBooleanExtra("EXTRA_BACK", false));
                String url = fragmentHelper.buildUrl(intent.getStringExtra("EXTRA_URL_STRING"));
                if (TextUtils.isEmpty(url)) {
                    WebSearchStats.reportCustomEvent("index_native WebSearchPageActivity_setupUIIfNecessary_url_is_null");
                }
                fragmentHelper.bindViewController(layout, url, null);
                // A plain FrameLayout stands in when the controller has no container; it is sized
                // to funcbar_height and inserted at index 0, above the page.
                if (fragmentHelper.getContainer() == null) {
                    fragmentHelper.setContainer(new FrameLayout(this));
                }
                fragmentHelper.setupFuncBar(intent.getBooleanExtra("EXTRA_FROM_SUPER_SEARCH", false), false, false);
                fragmentHelper.updateBackButton();
                fragmentHelper.getContainer().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.funcbar_height)));
                layout.addView(fragmentHelper.getContainer(), 0);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed and handled by the controller.
            fragmentHelper.onBackClicked(false, true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Object getValue() {
        if (fragmentHelper == null) {
            fragmentHelper = new WebSearchController(WebSearchPageActivity.class.getSimpleName());
        }
        return fragmentHelper;
    }
}
