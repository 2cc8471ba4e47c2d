package com.daltedex.smartdialer.commercial;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * The ad of the call-disconnect page: an ad page in a CommercialWebView, which can read the
 * call's extra information, and a close button in the corner.
 */
public class CallDisconnectWebCommercialView extends FrameLayout {

    /** Hears the close button. */
    public interface ButtonClickListener {
        void onCloseButtonClick();
    }

    final CommercialWebView webView;
    private ButtonClickListener buttonClickListener;

    public CallDisconnectWebCommercialView(Context context) {
        this(context, null);
    }

    public CallDisconnectWebCommercialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new CommercialWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("\u00d7");
        close.setTextSize(24);
        close.setPadding(24, 8, 24, 8);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onCloseButtonClick();
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setExtraInfo(JSONObject extraInfo) {
        webView.handler.setExtraInfo(extraInfo);
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    /** Shows the ad page at path (a local file or a URL). */
    public void loadUrl(String path) {
        if (!TextUtils.isEmpty(path)) {
            setVisibility(VISIBLE);
            webView.setVisibility(VISIBLE);
            webView.loadUrl(path.startsWith("/") ? "file://" + path : path);
        }
    }

    public void pause() {
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }
}
