package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;

import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchStats;

/**
 * A cell of the category grid opens its element's page; a label that hides on click is hidden
 * from then on.
 */
class LoaderCallable implements View.OnClickListener {
    final IndexMainChildActivity activity;
    final ElementInfo element;

    LoaderCallable(IndexMainChildActivity activity, ElementInfo element) {
        this.activity = activity;
        this.element = element;
    }

    @Override
    public void onClick(View v) {
        WebSearchStats.reportCityNavigate("category_" + element.title);
        if (element.hiddenOnClick) {
            PrefUtil.setKey(BitmapCache.buildHighlightKey(element.identifier, element.highlightStart), false);
        }
        TouchLifeManager.getInstance().openPageFromService(activity, element.link, element.identifier);
    }
}
