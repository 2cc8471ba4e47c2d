package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.ElementInfo;
import com.daltedex.smartdialer.websearch.WebSearchStats;

/**
 * A recommended item opens its element's page; its red point goes when it is one that a click
 * dismisses, and its click-monitor URLs are fetched.
 */
class RecommendClickListener implements View.OnClickListener {
    final IndexRecommendView view;
    final ElementInfo element;
    final View baseView;
    final Context context;

    RecommendClickListener(IndexRecommendView view, ElementInfo element, View baseView, Context context) {
        this.view = view;
        this.element = element;
        this.baseView = baseView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        WebSearchStats.reportCityNavigate("recommend_" + element.title);
        view.hideRedPointIfActive(baseView, element);
        TouchLifeManager.getInstance().openPageFromService(context, element.link, element.identifier);
        TouchLifeManager.getInstance().enqueueTasks(3, element.clkMonitorUrls, true);
    }
}
