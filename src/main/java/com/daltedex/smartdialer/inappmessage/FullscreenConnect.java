/*
 * Shows a single web page full screen. onCreate reads the URL, a display duration and an animation
 * type from the launching intent and passes them to loadPage. The page opens in a WebView with
 * JavaScript enabled and a PresentationJSHandler bridge. Once it finishes loading, a positive
 * duration schedules LaunchIntentRunnable on the app handler after that many milliseconds.
 */
package com.daltedex.smartdialer.inappmessage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.tools.DialerBaseWebView;
import com.daltedex.common.R;
import com.hmt.analytics.HMTHttpFilter;
import com.hmt.analytics.HMTWebViewClient;

public class FullscreenConnect extends TPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_fullscreen));
        // Missing extras default to a duration of -1, which never schedules the timed exit, and an
        // animation type of 0.
        loadPage(getIntent().getStringExtra("address"),getIntent().getIntExtra("fullscreen_duration",-1),getIntent().getIntExtra("fullscreen_animation_type", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage(String url, int duration, final int animationType) {
        DialerBaseWebView webView = findViewById(R.id.url);
        webView.setVisibility(View.VISIBLE);

        // The scale-in starts before the page is requested.
        webView.startAnimation(createAnimation(animationType));

        webView.setWebViewClient(new FullscreenWebViewClient(duration));
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach PresentationJSHandler under the name DialerJavaScriptHandler, which
        // works only because JavaScript is enabled on the line above.
        webView.addJavascriptInterface(
                new PresentationJSHandler(FullscreenConnect.this, webView, false),
                "DialerJavaScriptHandler");
        webView.loadUrl(url);
    }

    public Animation createAnimation(int animationType) {
        // Grows from 30% to full size on both axes around the view's own centre (pivot 0.5 of its
        // width and height) over 300 ms.
        ScaleAnimation animation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration(300);

        return animation;
    }

    class FullscreenWebViewClient extends HMTWebViewClient {
        // owning activity, which LaunchIntentRunnable leaves for the startup screen
        final FullscreenConnect fullscreenConnect = FullscreenConnect.this;
        /**
         * Delay in milliseconds before LaunchIntentRunnable runs; zero or a negative value means
         * it never runs.
         */
        int duration;

        public FullscreenWebViewClient(int duration) {
            this.duration = duration;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!(view instanceof WebView)) {
                view.loadUrl(url);
            } else {
                // Every navigation is loaded through HMTHttpFilter, and returning true stops the
                // WebView from loading the URL itself.
                HMTHttpFilter.loadUrl(view, url);
            }
            return true;
        }

        /**
         * Nothing is done on load errors.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // The countdown starts when the page finishes, not at launch; for example, a duration
            // of 3000 posts the runnable 3 s after loading completes.
            if (duration > 0)
                AppContext2.getInstance().getHandler().postDelayed(new LaunchIntentRunnable(this), duration);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Never load pages with certificate errors.
            handler.cancel();
        }
    }
}
