/*
 * Handles taps on the asset tiles of an IndexAssetView. Old-style views always go to the login
 * activity. In the new style, the tapped tile's id picks a changed flag to clear in
 * AssetInfoManager, a navigation stat and a destination: a center activity, or a web page opened
 * for result. After that, the method hides a visible red point and reports it, launches any intent
 * it built, and clears the tile's highlight preference.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.daltedex.smartdialer.touchlife.AssetInfoManager;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.c2c.C2CCenter;
import com.daltedex.smartdialer.voip.c2c.CashCenter;
import com.daltedex.smartdialer.voip.c2c.PrivilegeCenter;
import com.daltedex.smartdialer.voip.c2c.TrafficCenter;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.common.R;

class AssetClickListener implements View.OnClickListener {
    final IndexAssetView assetView;
    final Context context;

    AssetClickListener(IndexAssetView assetView, Context context) {
        this.assetView = assetView;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // jump to wallet activity
        Intent intent = null;
        // Becomes true only when the tapped tile's red point was visible, so the launched activity
        // then gets AMOUNT_UPDATED=true.
        boolean amountUpdated = false;
        // Stays empty for an unknown id, so the red-point event name then ends at
        // "red_point_click_".
        String source = "";

        // Old-style views skip all of the flag, red point and highlight handling below.
        if (!assetView.useNewStyle) {
            assetView.startLoginActivity(context);
        } else {
            switch (view.getId()) {
                case R.id.tl_index_asset_vip:
                    AssetInfoManager.getInstance().clearChangedFlag(1);
                    intent = new Intent(context, PrivilegeCenter.class);
                    WebSearchStats.reportCityNavigate("profit_vip");
                    source = "vip";
                    break;
                case R.id.tl_index_asset_card:
                    AssetInfoManager.getInstance().clearChangedFlag(5);
                    // The card tile opens a page through TouchLifeManager rather than an activity,
                    // so intent stays null and nothing is launched for it at the end.
                    WebLinkConfig config = new WebLinkConfig(IndexAssetView.rechargePriceUrl, null, true, true);
                    TouchLifeManager.getInstance().openPageForResult(context, config, "index_asset_card", 5);
                    WebSearchStats.reportCityNavigate("profit_card");
                    source = "card";
                    break;
                case R.id.tl_index_asset_traffic:
                    AssetInfoManager.getInstance().clearChangedFlag(4);
                    intent = new Intent(context, TrafficCenter.class);
                    intent.putExtra("update_traffic", true);
                    WebSearchStats.reportCityNavigate("profit_traffic");
                    source = "traffic";
                    break;
                case R.id.tl_index_asset_minutes:
                    AssetInfoManager.getInstance().clearChangedFlag(3);
                    intent = new Intent(context, C2CCenter.class);
                    WebSearchStats.reportCityNavigate("profit_minutes");
                    source = "minutes";
                    break;
                case R.id.tl_index_asset_coin:
                    AssetInfoManager.getInstance().clearChangedFlag(2);
                    intent = new Intent(context, CashCenter.class);
                    WebSearchStats.reportCityNavigate("profit_coin");
                    source = "coin";
                    break;
                default:
                    break;
            }

            //try to clear red point
            View child = view.findViewById(R.id.tl_index_red_point);
            // findViewById also matches the tapped view itself. Only a visible red point counts as
            // an update, and it is then hidden, so a second tap on the same tile does not report
            // the event again.
            if (child != null) {
                if (child.getVisibility() == View.VISIBLE) {
                    amountUpdated = true;
                    child.setVisibility(View.GONE);
                    WebSearchStats.reportCustomEvent("index_native red_point_click_" + source);
                }
            }

            // This runs after the red-point check so that the AMOUNT_UPDATED extra is attached
            // before the launch.
            if (intent != null) {
                if (amountUpdated) {
                    intent.putExtra("AMOUNT_UPDATED", true);
                }
                // NEW_TASK lets startActivity work even when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            //try to stop highlight
            Object tag = view.getTag();
            // A tile's tag is the preference key for its highlight, and false is stored under it.
            // The cast assumes a tagged tile is a RelativeLayout that directly holds the highlight
            // child.
            if (tag != null) {
                PrefUtil.setKey(String.valueOf(tag), false);
                View highlight = view.findViewById(R.id.tl_index_asset_highlight);
                if (highlight != null)
                    ((RelativeLayout) view).removeView(highlight);
            }
        }
    }
}
