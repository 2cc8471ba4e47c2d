package com.daltedex.smartdialer.voip.disconnect;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.commercial.CallDisconnectWebCommercialView;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.touchlife.http.HttpFetcher;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.VoipCall;

/**
 * Shows a commercial in a view (the startup page's banner or the disconnect page's web view) and
 * handles its click: the ad's target opens, its click monitors are told, and the listener hears
 * of it.
 */
public class DisconnectAdController {

    /** The page that shows the commercial. */
    public interface Listener {
        void onCommercialClicked(CommercialData data);
    }

    private final CommercialResourceManager resources;
    private final Listener listener;
    private final CommercialDataSource view;
    private final CallDisconnectWebCommercialView webView;

    public DisconnectAdController(CommercialResourceManager resources, Listener listener, CommercialDataSource view) {
        this.resources = resources;
        this.listener = listener;
        this.view = view;
        this.webView = null;
    }

    /** The disconnect page shows its commercial as a web page. */
    public DisconnectAdController(CommercialResourceManager resources, Listener listener,
                                  CallDisconnectWebCommercialView webView) {
        this.resources = resources;
        this.listener = listener;
        this.view = null;
        this.webView = webView;
    }

    /** An ad is there and its picture has been downloaded. */
    public boolean isDataValid(CommercialData data) {
        return data != null && data.ads != null && data.ads.length > 0 && data.ads[0] != null
                && resources.isResourceCached(data);
    }

    /** Shows the view's ad with its picture and text, and tells its show monitor. */
    public void show() {
        if (view == null) {
            return;
        }
        CommercialData data = view.getCommercialData();
        if (!isDataValid(data)) {
            return;
        }
        view.reportEvent(resources.getResourcePath(data), data.ads[0].desc);
        fetchInBackground(data.ads[0].surl);
    }

    /**
     * The disconnect page's ad: the page at url, or the local guide picture when there is none.
     * A web view shows the page, and hides when there is none.
     */
    public void showCommercial(String url, VoipCall call, String path) {
        if (webView != null) {
            webView.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        } else if (TextUtils.isEmpty(url)) {
            view.reportError(R.drawable.voip_disconnect_error_image, null);
        } else {
            view.reportEvent(url, null);
        }
        StatsLogger.record(path, "show_commercial", call != null && call.callId != null ? call.callId : "");
    }

    public void handleClick(String path) {
        CommercialData data = view == null ? null : view.getCommercialData();
        if (data == null || data.ads == null || data.ads.length == 0 || data.ads[0] == null) {
            return;
        }
        CommercialData.AdData ad = data.ads[0];
        StatsLogger.record(path, "click_commercial", ad.adId);
        fetchInBackground(ad.clkUrl);
        if (ad.clkMonitorUrl != null) {
            for (String monitor : ad.clkMonitorUrl) {
                fetchInBackground(monitor);
            }
        }
        if (!TextUtils.isEmpty(ad.curl)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.curl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext2.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DebugLog.logException(e);
            }
        }
        if (listener != null) {
            listener.onCommercialClicked(data);
        }
    }

    private static void fetchInBackground(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpFetcher.fetch(url);
            }
        }).start();
    }
}
