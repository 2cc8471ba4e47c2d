package com.daltedex.smartdialer.model.adapter;

import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.model.SearchHintItem;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;

/**
 * A tap on a recommendation row of the dial search opens the recommendation's link; a row with
 * no link does nothing.
 */
class RecommendationClickListener implements View.OnClickListener {
    final DialerCallLogAdapter panel;
    final SearchHintItem item;

    RecommendationClickListener(DialerCallLogAdapter panel, SearchHintItem item) {
        this.panel = panel;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        String link = item.getAlt2();
        if (!TextUtils.isEmpty(link)) {
            TouchLifeManager.getInstance().openPage(panel.activity, new WebLinkConfig(link));
        }
    }
}
