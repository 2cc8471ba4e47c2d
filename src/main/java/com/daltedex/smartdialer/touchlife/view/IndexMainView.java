/*
 * Builds the touch-life index screen and reacts to connectivity changes. It inflates an
 * ObservableScrollView through L.getTlIndexMain and hands it the banner and content children it
 * finds inside. It then attaches that scroll view at full size and either starts a feed load or
 * shows an offline strip. The static feedBridge created here is the FeedManager whose items
 * IndexNewsView.fillNewsList reads. networkAvailable keeps the last seen state, so
 * onNetworkChanged acts only when connectivity flips: it adds or removes the strip, and requests
 * data again once back online.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.FeedManager;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.banner.ProxyWhiteList;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.tttt.L;
import com.daltedex.common.R;

public class IndexMainView extends LinearLayout {
    /**
     * Static and replaced on every construction, so the most recently built IndexMainView decides
     * which FeedManager IndexNewsView reads; it is null until the first one is built.
     */
    public static FeedManager feedBridge = null;
    /**
     * Compared against the live state in onNetworkChanged, so repeated notifications with an
     * unchanged state do nothing.
     */
    private boolean networkAvailable;

    public IndexMainView(Context context, int productId) {
        super(context);
        initView(context, productId);
    }

    private void initView(Context context, int productId) {
        DebugLog.logInfo("ycsss IndexMainView", "index main init view in");
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable();
        this.networkAvailable = isNetworkAvailable;

        ProxyWhiteList.loadProxyWhiteList();
        // Start time for the init-cost log written at the end of this method.
        long t0 = System.currentTimeMillis();
        ObservableScrollView observableScrollView = (ObservableScrollView) L.getTlIndexMain(context);

        //banner
        IndexBannerFrame bannerFrame = observableScrollView.findViewById(R.id.tl_index_banner_framelayout);
        IndexBannerView bannerView = observableScrollView.findViewById(R.id.tl_index_banner);
        // Only the banner view's presence decides whether the banner is wired; the frame is passed
        // on without its own check.
        if (bannerView != null) {
            observableScrollView.setBannerViews(bannerFrame, bannerView);
            bannerView.addOnLayoutChangeListener(new MainLayoutChangeListener(this,
                    bannerView, observableScrollView));
        }

        //home feed area
        IndexSubBannerView subBanner = observableScrollView.findViewById(R.id.tl_index_subbanner);
        IndexRecommendView recommend = observableScrollView.findViewById(R.id.tl_index_recommend);
        IndexNewsView indexNewsView = observableScrollView.findViewById(R.id.tl_index_news);
        observableScrollView.setContentViews(subBanner, recommend, indexNewsView);

        // Both -1 values are MATCH_PARENT, so the scroll view fills this layout.
        addView(observableScrollView, -1, -1);

        BannerCache.cachedData = BannerCache.getInstance().loadCachedData();

        //feed
        feedBridge = new FeedManager(productId);
        if (isNetworkAvailable) {
            feedBridge.loadFeeds(getContext());
            // Blocks load-more requests while the first load runs; IndexNewsView.fillNewsList sets
            // the flag again in each of its outcomes except a null feedBridge.
            indexNewsView.setCanReqMoreData(false);

            // The event is reported only for product 101, and the same 101 is written into the
            // event name.
            if (productId == 101)
                WebSearchStats.reportCustomEvent(String.format("native show_feeds_news_tu_%s", Integer.valueOf(101)));
        } else {
            // Offline at start: the bottom label shows the network error and the strip is added,
            // but no feed load is started.
            TextView bottom = findViewById(R.id.tl_index_bottom);
            bottom.setText(getResources().getString(R.string.websearch_network_error));
            showNoNetworkView(context);
        }

        DebugLog.logInfo("ycsss IndexMainView", "init cost " + (System.currentTimeMillis() - t0));
    }

    /**
     * When the state flips to available, the strip is removed and asset and activity data are
     * requested; feeds are not reloaded here. A flip to unavailable only adds the strip.
     */
    public void onNetworkChanged(Context context) {
        boolean isAvailable = NetworkUtil.isNetworkAvailable();
        if (isAvailable != this.networkAvailable) {
            this.networkAvailable = isAvailable;
            if (isAvailable) {
                removeNoNetworkView();
                TouchLifeManager.getInstance().requestAsset();
                TouchLifeManager.getInstance().requestActivityData();
            } else {
                showNoNetworkView(context);
            }
        }

    }

    private void removeNoNetworkView() {
        // Does nothing when either the container or the strip is absent, so it can run when no
        // strip is shown.
        LinearLayout index_main = findViewById(R.id.tl_index_main);
        if (index_main != null) {
            View no_net = index_main.findViewById(R.id.tl_index_no_network);
            if (no_net != null) {
                index_main.removeView(no_net);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void showNoNetworkView(Context context) {
        LinearLayout index_main = findViewById(R.id.tl_index_main);
        if (index_main != null) {
            // Stays 0, putting the strip first, when neither marker child is found.
            int layoutPos = 0;
            int children = index_main.getChildCount();

            // The first marker found wins: after a banner frame the strip goes right after it, and
            // before an asset section it goes right before it. For example, children [banner
            // frame, asset] give position 1.
            for (int i = 0; i < children; i++) {
                View v = index_main.getChildAt(i);
                if (v != null) {
                    if (v.getId() == R.id.tl_index_banner_framelayout) {
                        layoutPos = i + 1;
                        break;
                    } else if (v.getId() == R.id.tl_index_asset) {
                        layoutPos = i;
                        break;
                    }
                }
            }

            LinearLayout noNetwork = new LinearLayout(context);
            noNetwork.setId(R.id.tl_index_no_network);
            noNetwork.setOrientation(LinearLayout.HORIZONTAL);
            noNetwork.setGravity(Gravity.CENTER_VERTICAL);
            noNetwork.setBackgroundColor(getResources().getColor(R.color.red_100));
            // Full width with a fixed height taken from a dimension resource.
            noNetwork.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.tl_index_no_network_height)));
            noNetwork.setPadding((int) getResources().getDimension(R.dimen.tl_index_no_network_padding_left), 0, 0, 0);

            TextView icon = new TextView(context);
            icon.setTypeface(IconFonts.iconTypeface);
            icon.setText("4");
            icon.setTextColor(getResources().getColor(R.color.red_200));
            icon.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DimenUtil.getTextSize(R.dimen.tl_index_no_network_icon_textsize));
            noNetwork.addView(icon, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            TextView text = new TextView(context);
            text.setText(getResources().getString(R.string.tl_index_no_network_text));
            text.setTextColor(getResources().getColor(R.color.black_transparency_400));
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DimenUtil.getTextSize(R.dimen.tl_index_no_network_text_size));
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = (int) getResources().getDimension(R.dimen.tl_index_asset_title_margin_left);
            noNetwork.addView(text, textParams);
            // A tap on the strip is handled by SettingsClickListener.
            noNetwork.setOnClickListener(new SettingsClickListener(this, context));
            // Each call adds a new strip; initView calls this only when offline at start, and
            // onNetworkChanged only on a flip to offline.
            index_main.addView(noNetwork, layoutPos);
        }
    }
}
